/*
 * Converts length and area values between scale units by passing every value through meters. One
 * map gives each unit's factor into meters and the other gives the factor out of meters, keyed by
 * the same eight units. convertUnit looks up the source unit in the first map and the target unit
 * in the second, then multiplies by both. Area values get each factor applied twice.
 */
package com.pspdfkit.internal.utilities.measurements;

import com.pspdfkit.annotations.measurements.Scale;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class Converters {
    public static final int $stable = 0;
    /**
     * Constants ending in _TO_M multiply a value in the named unit into meters, and constants
     * starting with M_TO_ multiply meters into the named unit.
     */
    private static final float CM_TO_M = 0.01F;
    private static final float FT_TO_M = 0.3048F;
    private static final float IN_TO_M = 0.025400002F;
    private static final float IN_TO_MM = 25.4F;
    private static final float KM_TO_M = 1000.0F;
    private static final float MI_TO_M = 1609.344F;
    private static final float MM_TO_M = 0.001F;
    private static final float M_TO_CM = 100.0F;
    private static final float M_TO_FT = 3.28084F;
    private static final float M_TO_IN = 39.3701F;
    private static final float M_TO_KM = 1.0e-3F;
    private static final float M_TO_MI = 6.213712e-4F;
    private static final float M_TO_MM = 1000.0F;
    private static final float M_TO_YD = 1.09361F;
    private static final float YD_TO_M = 0.9144027F;
    /**
     * Assigned in the static block at the end of the class, which runs after toMeters and INSTANCE
     * are initialised.
     */
    private static final Map<Scale.UnitTo, Float> fromMeters;
    public static final Converters INSTANCE = new Converters();
    private static final Map<Scale.UnitTo, Float> toMeters = MapsKt.mapOf(new Pair[] {

        new Pair(Scale.UnitTo.IN, IN_TO_M),

            new Pair(Scale.UnitTo.FT, FT_TO_M),

        new Pair(Scale.UnitTo.YD, YD_TO_M),

            new Pair(Scale.UnitTo.MI, MI_TO_M),

        new Pair(Scale.UnitTo.MM, MM_TO_M),

            new Pair(Scale.UnitTo.CM, CM_TO_M),

        new Pair(Scale.UnitTo.M, 1.0F),

            new Pair(Scale.UnitTo.KM, KM_TO_M)

    });

    private Converters() {
    }

    /**
     * Example: 2 FT to IN gives 2 * 0.3048 = 0.6096 m, then 0.6096 * 39.3701 ≈ 24. With isSquared,
     * 1 FT to IN gives 1 * 0.3048² ≈ 0.0929 m², then 0.0929 * 39.3701² ≈ 144.
     */
    public final float convertUnit(Scale.UnitTo from, Scale.UnitTo to, float value, boolean isSquared) {
        // Equal units return the input untouched before any lookup, even for squared values.
        if (from == to) {
            return value;
        }
        // The source unit is checked first, so with two unknown units the exception names the from
        // unit.
        Object toMetersValue = toMeters.get(from);
        if (toMetersValue == null) {
            throw new IllegalArgumentException("Unrecognised unit " + from);
        }
        float toMetersFactor = ((Number) toMetersValue).floatValue();
        Object fromMetersValue = fromMeters.get(to);
        if (fromMetersValue != null) {
            float fromMetersFactor = ((Number) fromMetersValue).floatValue();
            // Squared (area) values apply each factor twice.
            float valueMeters = value * toMetersFactor;
            if (isSquared) {
                valueMeters *= toMetersFactor;
            }
            float valueToUnit = valueMeters * fromMetersFactor;
            if (isSquared) {
                return valueToUnit * fromMetersFactor;
            }
            return valueToUnit;
        }
        throw new IllegalArgumentException("Unrecognised unit " + to);
    }

    static {
        fromMeters = MapsKt.mapOf(new Pair[] {

        new Pair(Scale.UnitTo.IN, M_TO_IN),

            new Pair(Scale.UnitTo.FT, M_TO_FT),

        new Pair(Scale.UnitTo.YD, M_TO_YD),

            new Pair(Scale.UnitTo.MI, M_TO_MI),

        new Pair(Scale.UnitTo.MM, M_TO_MM),

            new Pair(Scale.UnitTo.CM, M_TO_CM),

        new Pair(Scale.UnitTo.M, 1.0F),

            new Pair(Scale.UnitTo.KM, M_TO_KM)

    });
    }
}
