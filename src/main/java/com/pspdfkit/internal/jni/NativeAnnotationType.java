package com.pspdfkit.internal.jni;

/** The annotation types; the ordinal is the flatbuffer AnnotationType value and AnnotationType's ordinal. */
public enum NativeAnnotationType {
    NONE, UNDEFINED, LINK, HIGHLIGHT, STRIKEOUT, UNDERLINE, SQUIGGLY, FREETEXT, INK, SQUARE, CIRCLE, LINE, NOTE, STAMP, CARET, RICHMEDIA, SCREEN, WIDGET, FILE, SOUND, POLYGON, POLYLINE, POPUP, WATERMARK, TRAPNET, TYPE3D, REDACT
}
