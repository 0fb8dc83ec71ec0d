package com.pspdfkit.signatures;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import java.util.List;

/** Biometric data recorded while a signature was drawn: pressure and time of each point, touch radius, input. */
public abstract class BiometricSignatureData implements Parcelable {

    /** The input that drew the signature. */
    public enum InputMethod {
        FINGER,
        STYLUS,
        MOUSE,
        APPLE_PENCIL
    }

    @Nullable
    abstract List<Float> mutablePressurePoints();

    @Nullable
    abstract List<Long> mutableTimePoints();

    @Nullable
    public abstract Float getTouchRadius();

    @Nullable
    public abstract InputMethod getInputMethod();
}
