package com.pspdfkit.internal.jni;

/** The biometric data that a signature records: the touch radius and the input that drew it. */
public final class NativeSignatureBiometricProperties {
    final Float touchRadius;
    final NativeSignatureInputMethod inputMethod;

    public NativeSignatureBiometricProperties(Float touchRadius, NativeSignatureInputMethod inputMethod) {
        this.touchRadius = touchRadius;
        this.inputMethod = inputMethod;
    }

    public Float getTouchRadius() {
        return touchRadius;
    }

    public NativeSignatureInputMethod getInputMethod() {
        return inputMethod;
    }
}
