/*
 * Holds the four recorded biometric values of a signature and compares them by value. The
 * constructor keeps the references it is given, each of which may be null, and the accessors
 * return them unchanged.
 */
package com.pspdfkit.signatures;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/** The value fields of {@link BiometricSignatureData}, which {@link AutoValue_BiometricSignatureData} parcels. */
abstract class $AutoValue_BiometricSignatureData extends BiometricSignatureData {

    @Nullable private final List<Float> pressurePoints;
    @Nullable private final List<Long> timePoints;
    @Nullable private final Float touchRadius;
    @Nullable private final InputMethod inputMethod;

    $AutoValue_BiometricSignatureData(@Nullable List<Float> pressurePoints, @Nullable List<Long> timePoints,
                                      @Nullable Float touchRadius, @Nullable InputMethod inputMethod) {
        this.pressurePoints = pressurePoints;
        this.timePoints = timePoints;
        this.touchRadius = touchRadius;
        this.inputMethod = inputMethod;
    }

    /**
     * The lists come back as the same objects that were passed in. A change made through them
     * therefore also changes this value's equality and hash.
     */
    @Nullable @Override List<Float> mutablePressurePoints() { return pressurePoints; }
    @Nullable @Override List<Long> mutableTimePoints() { return timePoints; }
    @Nullable @Override public Float getTouchRadius() { return touchRadius; }
    @Nullable @Override public InputMethod getInputMethod() { return inputMethod; }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any BiometricSignatureData subclass can be equal, because the other side is read through
        // its accessors, not its fields.
        if (!(o instanceof BiometricSignatureData)) {
            return false;
        }
        BiometricSignatureData that = (BiometricSignatureData) o;
        return Objects.equals(pressurePoints, that.mutablePressurePoints())
                && Objects.equals(timePoints, that.mutableTimePoints())
                && Objects.equals(touchRadius, that.getTouchRadius()) && inputMethod == that.getInputMethod();
    }

    @Override
    public int hashCode() {
        // Uses the same four values as equals, nulls included, so equal data always hash alike.
        return Objects.hash(pressurePoints, timePoints, touchRadius, inputMethod);
    }
}
