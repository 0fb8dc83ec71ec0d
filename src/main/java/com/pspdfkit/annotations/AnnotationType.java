package com.pspdfkit.annotations;

/**
 * The PDF annotation types, in the order of the engine's type values.
 */
public enum AnnotationType {
    NONE, UNDEFINED, LINK, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, NOTE, STAMP, CARET, RICHMEDIA, SCREEN, WIDGET, FILE, SOUND, POLYGON, POLYLINE, POPUP, WATERMARK, TRAPNET, TYPE3D, REDACT
}
