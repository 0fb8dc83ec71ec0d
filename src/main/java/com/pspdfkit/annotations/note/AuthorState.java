package com.pspdfkit.annotations.note;

/**
 * Review states of an annotation's author, in the order of the engine's values.
 */
public enum AuthorState {
    MARKED, UNMARKED, ACCEPTED, REJECTED, CANCELLED, COMPLETED, NONE
}
