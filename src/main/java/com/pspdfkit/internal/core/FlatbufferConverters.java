/*
 * Converts values both ways between FlatBuffers-generated types and the app's own model types. The
 * to* readers turn FlatBuffers structs or tables into RectF, Date, EdgeInsets, enums, Scale and
 * similar objects. The toFbs* writers build the matching data into a caller's FlatBufferBuilder
 * and return its int offset. Most methods map null to null, so a missing value stays missing.
 * Enums travel as ordinals, one value as a short and a set as a long bitmask, and measurement
 * precision travels as a type (0 decimal, 1 fractional) plus a digit count or an inch denominator.
 */
package com.pspdfkit.internal.core;

import android.graphics.RectF;

import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.Quadrilateral;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.fbs.JsonObject;
import com.pspdfkit.internal.fbs.MeasurementScale;
import com.pspdfkit.internal.fbs.NullableFloat;
import com.pspdfkit.internal.fbs.Rect;
import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.PdfLog;

import java.util.Date;
import java.util.EnumSet;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AnnotationErrorLogger;

public final class FlatbufferConverters {
    public static final int $stable = 0;
    private static final String LOG_TAG = "Nutri.FlatbuffConverter";
    /**
     * The constructor is private and no method reads or writes instance state, so this one
     * instance serves every caller.
     */
    public static final FlatbufferConverters INSTANCE = new FlatbufferConverters();

    private FlatbufferConverters() {
    }

    /**
     * Reached only for precision type 0, where the number is the count of decimal places: 0 gives
     * WHOLE, 3 gives THREE_DP. Any count outside 0–4 throws rather than being clamped.
     */
    private final MeasurementPrecision getFbsDecimalPrecision(com.pspdfkit.internal.fbs.MeasurementPrecision measurementPrecision) {
        int precision = measurementPrecision.getPrecision();
        if (precision != 0) {
            if (precision != 1) {
                if (precision == 2) {
                    return MeasurementPrecision.TWO_DP;
                }
                if (precision == 3) {
                    return MeasurementPrecision.THREE_DP;
                }
                if (precision == 4) {
                    return MeasurementPrecision.FOUR_DP;
                }
                throw new IllegalArgumentException("Received invalid decimal measurement precision " + measurementPrecision);
            }
            return MeasurementPrecision.ONE_DP;
        }
        return MeasurementPrecision.WHOLE;
    }

    /**
     * Reached only for precision type 1, where the number is the inch denominator: 8 gives
     * EIGHTHS_INCH. Only 1, 2, 4, 8 and 16 are accepted, so 3 or 32 throws.
     */
    private final MeasurementPrecision getFbsFractionalPrecision(com.pspdfkit.internal.fbs.MeasurementPrecision measurementPrecision) {
        int precision = measurementPrecision.getPrecision();
        if (precision != 1) {
            if (precision != 2) {
                if (precision != 4) {
                    if (precision == 8) {
                        return MeasurementPrecision.EIGHTHS_INCH;
                    }
                    if (precision == 16) {
                        return MeasurementPrecision.SIXTEENTHS_INCH;
                    }
                    throw new IllegalArgumentException("Received invalid fraction measurement precision " + measurementPrecision);
                }
                return MeasurementPrecision.QUARTERS_INCH;
            }
            return MeasurementPrecision.HALVES_INCH;
        }
        return MeasurementPrecision.WHOLE_INCH;
    }

    public final Integer toColor(Color color) {
        if (color != null) {
            // Hands back the packed colour int as it is stored, with no reordering of channels.
            return Integer.valueOf(color.getAarrggbb_pVg5ArA());
        }
        return null;
    }

    public final Date toDate(com.pspdfkit.internal.fbs.Date date) {
        if (date != null) {
            // The stored value is whole seconds since the Unix epoch, so it is scaled to the
            // milliseconds that Date expects: 1700 s becomes 1 700 000 ms.
            return new Date(date.getUnixtime_s_VKNKU() * 1000L);
        }
        return null;
    }

    public final EdgeInsets toEdgeInset(com.pspdfkit.internal.fbs.EdgeInsets edgeInsets) {
        if (edgeInsets != null) {
            // EdgeInsets takes top, left, bottom, right in that order, which differs from the
            // left-first order of RectF.
            return new EdgeInsets(edgeInsets.getTop(), edgeInsets.getLeft(), edgeInsets.getBottom(), edgeInsets.getRight());
        }
        return null;
    }

    /**
     * Treats the short as an index into the declared constants, so it must be a valid ordinal: an
     * index past the last constant throws ArrayIndexOutOfBoundsException. getEnumConstants gives
     * null only when the class is not an enum type, and that case is logged and yields null.
     */
    public final <T extends Enum<T>> T toEnum(short value, Class<T> enumType) {
        T[] enumConstants = enumType.getEnumConstants();
        if (enumConstants != null) {
            return enumConstants[value];
        }
        AnnotationErrorLogger.logError("Flatbuffer enum conversion failure. ");
        return null;
    }

    /**
     * Bit n of the bitset selects the constant with ordinal n. For example, 0b101 selects ordinals
     * 0 and 2. The shift is long-sized, so this holds for ordinals 0–63. An empty result falls
     * back to defaultValue, and is otherwise returned as null rather than an empty set.
     */
    public final <T extends Enum<T>> EnumSet<T> toEnumSet(long bitset, Class<T> enumType, T defaultValue) {
        EnumSet<T> enumSet = EnumSet.noneOf(enumType);
        T[] enumConstants = enumType.getEnumConstants();
        if (enumConstants != null) {
            for (T constant : enumConstants) {
                if ((bitset & (1L << constant.ordinal())) != 0) {
                    enumSet.add(constant);
                }
            }
            if (defaultValue != null && enumSet.isEmpty()) {
                enumSet.add(defaultValue);
            }
            if (enumSet.isEmpty()) {
                return null;
            }
            return enumSet;
        }
        AnnotationErrorLogger.logError("Flatbuffer enum conversion failure.");
        return null;
    }

    /**
     * Writes the colour as an inline struct through the builder. The returned offset is meant for
     * the table that is being built at the time.
     */
    public final Integer toFbsColorOffset(Integer color, FlatBufferBuilder builder) {
        if (color != null) {
            return Integer.valueOf(Color.Companion.createColor_Qn1smSk(builder, color.intValue()));
        }
        return null;
    }

    public final Integer toFbsDateOffset(Date date, FlatBufferBuilder builder) {
        if (date != null) {
            // Integer division truncates toward zero, so sub-second precision is lost: 1500 ms is
            // stored as 1 s and reads back through toDate as 1000 ms, and −1500 ms is stored as −1
            // s.
            return Integer.valueOf(com.pspdfkit.internal.fbs.Date.Companion.createDate_2TYgG_w(builder, date.getTime() / 1000L));
        }
        return null;
    }

    /**
     * Stores the ordinal, which is what toEnum indexes with when reading. A null value gives null,
     * not a default ordinal.
     */
    public final <T extends Enum<T>> Short toFbsEnumOffset(T value) {
        if (value != null) {
            return Short.valueOf((short) value.ordinal());
        }
        return null;
    }

    /**
     * Falls back to the default's ordinal when value is null. A null defaultValue as well would
     * throw NullPointerException.
     */
    public final <T extends Enum<T>> short toFbsEnumOffset(T value, T defaultValue) {
        return (short) (value != null ? value.ordinal() : defaultValue.ordinal());
    }

    /**
     * Sets bit n for each constant with ordinal n, the inverse of toEnumSet: ordinals {0, 2} give
     * 0b101 = 5. An empty set gives 0, and toEnumSet turns 0 back into the default or null, not an
     * empty set.
     */
    public final <T extends Enum<T>> Long toFbsEnumSetOffset(EnumSet<T> xFlags) {
        if (xFlags == null) {
            return null;
        }
        if (xFlags.isEmpty()) {
            return 0L;
        }
        long flags = 0;
        for (T t : xFlags) {
            flags |= 1L << t.ordinal();
        }
        return Long.valueOf(flags);
    }

    /**
     * Wraps the float in a NullableFloat struct. A null input gives a null offset, so it is never
     * confused with 0.0.
     */
    public final Integer toFbsFloatOffset(Float value, FlatBufferBuilder builder) {
        if (value != null) {
            return Integer.valueOf(NullableFloat.Companion.createNullableFloat(builder, value.floatValue()));
        }
        return null;
    }

    public final Integer toFbsPrecisionOffset(MeasurementPrecision measurementPrecision, FlatBufferBuilder builder) {
        int precisionType;
        if (measurementPrecision == null) {
            return null;
        }
        // Starts at 1 because both ONE_DP and WHOLE_INCH use 1. Those cases leave it unchanged,
        // and every other case overwrites it.
        short precision = 1;
        switch (measurementPrecision) {
            case WHOLE:
                precisionType = 0;
                precision = 0;
                break;
            case ONE_DP:
                precisionType = 0;
                break;
            case TWO_DP:
                precisionType = 0;
                precision = 2;
                break;
            case THREE_DP:
                precisionType = 0;
                precision = 3;
                break;
            case FOUR_DP:
                precisionType = 0;
                precision = 4;
                break;
            case WHOLE_INCH:
                precisionType = 1;
                break;
            case HALVES_INCH:
                precisionType = 1;
                precision = 2;
                break;
            case QUARTERS_INCH:
                precisionType = 1;
                precision = 4;
                break;
            case EIGHTHS_INCH:
                precisionType = 1;
                precision = 8;
                break;
            case SIXTEENTHS_INCH:
                precisionType = 1;
                precision = 16;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        // This pair is what toMeasurementPrecision reads back. For example, HALVES_INCH writes
        // type 1 with precision 2, which the fractional reader maps to HALVES_INCH again.
        return Integer.valueOf(com.pspdfkit.internal.fbs.MeasurementPrecision.Companion.createMeasurementPrecision(builder, precision, (short) precisionType));
    }

    public final Integer toFbsRectOffset(RectF rectF, FlatBufferBuilder builder) {
        if (rectF != null) {
            // The arguments are passed as left, bottom, right, top. toRect reads the fields back
            // by their named getters, not by position.
            return Integer.valueOf(Rect.Companion.createRect(builder, rectF.left, rectF.bottom, rectF.right, rectF.top));
        }
        return null;
    }

    public final Integer toFbsScaleOffset(Scale measurementScale, FlatBufferBuilder builder) {
        int fromOffset;
        int toOffset;
        if (measurementScale == null) {
            return null;
        }
        // FlatBuffers requires strings to be built before the enclosing table starts. For that
        // reason both description strings are created here, ahead of createMeasurementScale.
        String fromDescription = measurementScale.fromDescription;
        if (fromDescription != null) {
            fromOffset = builder.createString(fromDescription);
        } else {
            // A null description is passed on as offset 0, and no empty string is written in its
            // place.
            fromOffset = 0;
        }
        String toDescription = measurementScale.toDescription;
        if (toDescription != null) {
            toOffset = builder.createString(toDescription);
        } else {
            toOffset = 0;
        }
        MeasurementScale.Companion companion = MeasurementScale.Companion;
        // unitFrom and unitTo must not be null. The one-argument toFbsEnumOffset returns null for
        // them, and unboxing it with shortValue throws NullPointerException.
        Short unitFromValue = toFbsEnumOffset(measurementScale.unitFrom);
        short unitFrom = unitFromValue.shortValue();
        Short unitToValue = toFbsEnumOffset(measurementScale.unitTo);
        return Integer.valueOf(companion.createMeasurementScale(builder, unitFrom, unitToValue.shortValue(), measurementScale.getValueFrom(), measurementScale.getValueTo(), fromOffset, toOffset));
    }

    public final Float toFloat(NullableFloat nullableFloat) {
        if (nullableFloat != null) {
            return Float.valueOf(nullableFloat.getValue());
        }
        return null;
    }

    public final JSONObject toJSONObject(JsonObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        // The JSON is stored as plain text and parsed again on each call, so every call returns a
        // new JSONObject.
        String value = jsonObject.getValue();
        if (value == null) {
            return null;
        }
        try {
            return new JSONObject(value);
        } catch (JSONException e) {
            // A parse failure is logged at debug level and not thrown. A null result therefore
            // means either no data or data that could not be parsed.
            PdfLog.d(LOG_TAG, e, "Can't parse custom data json: %s", value);
            return null;
        }
    }

    public final MeasurementPrecision toMeasurementPrecision(com.pspdfkit.internal.fbs.MeasurementPrecision measurementPrecision) {
        if (measurementPrecision == null) {
            return null;
        }
        // The precision type decides how the number is read. 0 means decimal places, 1 means an
        // inch denominator, and any other type throws.
        short precisionType = measurementPrecision.getPrecisionType();
        if (precisionType != 0) {
            if (precisionType == 1) {
                return getFbsFractionalPrecision(measurementPrecision);
            }
            throw new IllegalArgumentException("Received invalid measurement precision type" + measurementPrecision);
        }
        return getFbsDecimalPrecision(measurementPrecision);
    }

    public final Scale toMeasurementScale(MeasurementScale measurementScale) {
        if (measurementScale == null) {
            return null;
        }
        // Units are restored by ordinal through toEnum. The argument order is value from, unit
        // from, value to, unit to, then the two descriptions.
        return new Scale(measurementScale.getFrom(), toEnum(measurementScale.getUnitFrom(), Scale.UnitFrom.class), measurementScale.getTo(), toEnum(measurementScale.getUnitTo(), Scale.UnitTo.class), measurementScale.getFromDescription(), measurementScale.getToDescription());
    }

    public final Quadrilateral toQuadrilateral(com.pspdfkit.internal.fbs.Quadrilateral quadrilateral) {
        if (quadrilateral == null) {
            return null;
        }
        // Corners are passed as top-left, top-right, bottom-left, bottom-right, each as an x then
        // y pair.
        return new Quadrilateral(quadrilateral.getTopLeftX(), quadrilateral.getTopLeftY(), quadrilateral.getTopRightX(), quadrilateral.getTopRightY(), quadrilateral.getBottomLeftX(), quadrilateral.getBottomLeftY(), quadrilateral.getBottomRightX(), quadrilateral.getBottomRightY());
    }

    public final RectF toRect(Rect rect) {
        if (rect != null) {
            // RectF takes left, top, right, bottom, so each stored edge is read by name and placed
            // in that order.
            return new RectF(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
        }
        return null;
    }
}
