package com.pspdfkit.internal.jni;

/** The engine's review states of an annotation's author, in the order of the public ones. */
public enum NativeAuthorState {
    MARKED, UNMARKED, ACCEPTED, REJECTED, CANCELLED, COMPLETED, NONE
}
