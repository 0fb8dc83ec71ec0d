package com.pspdfkit.annotations;

/** A move of an annotation in the drawing order of its page. */
public enum AnnotationZIndexMove {
    MOVE_TO_FRONT, MOVE_FORWARD, MOVE_BACKWARD, MOVE_TO_BACK
}
