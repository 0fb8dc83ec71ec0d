package com.pspdfkit.annotations;

/**
 * The PDF annotation subtypes. Written by API-DOC with the constants that the tree names, as the
 * type of the configuration's editable and excluded annotation types.
 */
public enum AnnotationType {
    NONE, NOTE, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, POLYGON,
    POLYLINE, LINK, STAMP, CARET, FILE, SOUND, WIDGET, SCREEN, RICHMEDIA, POPUP, WATERMARK, TRAPNET, TYPE3D,
    REDACT
}
