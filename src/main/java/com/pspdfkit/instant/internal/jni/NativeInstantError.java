package com.pspdfkit.instant.internal.jni;

/** An error of the collaboration engine: its code, message and the error beneath it. */
public final class NativeInstantError {
    final NativeInstantErrorCode mCode;
    final String mMessage;
    final Integer mUnderlyingError;

    public NativeInstantError(NativeInstantErrorCode code, String message, Integer underlyingError) {
        this.mCode = code;
        this.mMessage = message;
        this.mUnderlyingError = underlyingError;
    }

    public NativeInstantErrorCode getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public Integer getUnderlyingError() {
        return mUnderlyingError;
    }
}
