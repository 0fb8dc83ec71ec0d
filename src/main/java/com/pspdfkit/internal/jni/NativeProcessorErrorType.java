package com.pspdfkit.internal.jni;

/** Why the engine's processing failed. */
public enum NativeProcessorErrorType {
    /** A source could not be read or the output could not be written. */
    IO,
    /** The delegate asked to stop. */
    CANCELED
}
