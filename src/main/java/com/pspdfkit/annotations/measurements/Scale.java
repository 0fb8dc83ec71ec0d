package com.pspdfkit.annotations.measurements;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * The scale of a measurement: {@code valueFrom} {@code unitFrom} on the page stand for
 * {@code valueTo} {@code unitTo} in the real world (e.g. 1 cm on the page is 2 m). The optional
 * descriptions are the texts shown for either side.
 */
public final class Scale {

    /** Units on the page, in the order of the engine's values. */
    public enum UnitFrom {
        IN, MM, CM, PT;

        public boolean isImperial() {
            return this == IN || this == PT;
        }
    }

    /** Real-world units, in the order of the engine's values. */
    public enum UnitTo {
        IN, MM, CM, PT, FT, M, YD, KM, MI;

        public boolean isImperial() {
            return this == IN || this == PT || this == FT || this == YD || this == MI;
        }
    }

    @NonNull public final UnitFrom unitFrom;
    @NonNull public final UnitTo unitTo;
    @Nullable public final String fromDescription;
    @Nullable public final String toDescription;
    private final float valueFrom;
    private final float valueTo;

    public Scale(float valueFrom, @NonNull UnitFrom unitFrom, float valueTo, @NonNull UnitTo unitTo) {
        this(valueFrom, unitFrom, valueTo, unitTo, null, null);
    }

    public Scale(float valueFrom, @NonNull UnitFrom unitFrom, float valueTo, @NonNull UnitTo unitTo,
                 @Nullable String fromDescription, @Nullable String toDescription) {
        this.valueFrom = valueFrom;
        this.unitFrom = unitFrom;
        this.valueTo = valueTo;
        this.unitTo = unitTo;
        this.fromDescription = fromDescription;
        this.toDescription = toDescription;
    }

    public float getValueFrom() {
        return valueFrom;
    }

    public float getValueTo() {
        return valueTo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Scale)) return false;
        Scale scale = (Scale) o;
        return Float.compare(scale.valueFrom, valueFrom) == 0 && Float.compare(scale.valueTo, valueTo) == 0
            && unitFrom == scale.unitFrom && unitTo == scale.unitTo
            && Objects.equals(fromDescription, scale.fromDescription) && Objects.equals(toDescription, scale.toDescription);
    }

    @Override
    public int hashCode() {
        return Objects.hash(valueFrom, unitFrom, valueTo, unitTo, fromDescription, toDescription);
    }

    @NonNull
    @Override
    public String toString() {
        return "Scale{" + valueFrom + " " + unitFrom + " = " + valueTo + " " + unitTo + "}";
    }
}
