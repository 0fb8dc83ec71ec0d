package com.pspdfkit.internal.jni;

/**
 * A measurement scale as the engine takes it: a length on the page in one unit stands for a length
 * in another.
 */
public final class NativeMeasurementScale {
    final NativeUnitFrom mUnitFrom;
    final NativeUnitTo mUnitTo;
    final double mFrom;
    final double mTo;

    public NativeMeasurementScale(NativeUnitFrom unitFrom, NativeUnitTo unitTo, double from, double to) {
        this.mUnitFrom = unitFrom;
        this.mUnitTo = unitTo;
        this.mFrom = from;
        this.mTo = to;
    }

    public NativeUnitFrom getUnitFrom() {
        return mUnitFrom;
    }

    public NativeUnitTo getUnitTo() {
        return mUnitTo;
    }

    public double getFrom() {
        return mFrom;
    }

    public double getTo() {
        return mTo;
    }
}
