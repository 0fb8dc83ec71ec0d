/*
 * Converts between flatbuffer-backed wrapper objects and plain Java and Android values in both
 * directions. The to* readers copy fields out of an Fbs object and return null when that object is
 * null. The toFbs* writers either encode a value as a number or write it into the given
 * FlatBufferBuilder and return its offset, again returning null for null input. Enums travel as
 * ordinals and enum sets as bitmasks where bit i is the constant with ordinal i, so both
 * directions depend on the enum's declaration order.
 */
package com.pspdfkit.framework.jni;

import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pspdfkit.framework.FbsColor;
import com.pspdfkit.framework.FbsDate;
import com.pspdfkit.framework.FbsEdgeInsets;
import com.pspdfkit.framework.FbsFloat;
import com.pspdfkit.framework.FbsQuadrilateral;
import com.pspdfkit.framework.FbsRect;
import com.pspdfkit.framework.FlatBufferBuilder;
import com.pspdfkit.framework.Quadrilateral;
import com.pspdfkit.utils.EdgeInsets;

import java.util.Date;
import java.util.EnumSet;

public class FlatbufferConverters {

    @Nullable
    public static Integer toColor( @Nullable FbsColor color) {
        if (color != null) {
            return (int)color.value();
        }
        return null;
    }

    @Nullable
    public static Date toDate( @Nullable FbsDate date) {
        if (date != null) {
            // Stored timestamps are whole seconds, so 1 becomes 1000 ms; the long literal makes
            // the product long.
            return new Date(date.timestamp() * 1000L);
        }
        return null;
    }

    @Nullable
    public static EdgeInsets toEdgeInset( @Nullable FbsEdgeInsets insets) {
        if (insets != null) {
            return new EdgeInsets(insets.first(), insets.second(), insets.third(), insets.fourth());
        }
        return null;
    }

    public static <T extends Enum<T>> T toEnum(short value, @NonNull Class<T> enumType) {
        // A value below 0 or at least the constant count throws ArrayIndexOutOfBoundsException.
        return enumType.getEnumConstants()[value];
    }

    @Nullable
    public static <T extends Enum<T>> EnumSet<T> toEnumSet(long value, @NonNull Class<T> enumType, @Nullable T defaultValue) {
        EnumSet<T> set = EnumSet.noneOf(enumType);

        // Bit i selects the constant with ordinal i: value 5 (binary 101) yields ordinals 0 and 2.
        for (int i = 0; i < enumType.getEnumConstants().length; i++) {
            if ((value & (1L << i)) != 0) {
                set.add(enumType.getEnumConstants()[i]);
            }
        }

        // If set is empty, we'll use the defaultValue, if provided.
        if (defaultValue != null && set.isEmpty()) {
            set.add(defaultValue);
        }

        // With no bits set and no default, the result is null rather than an empty set.
        return set.isEmpty() ? null : set;
    }

    @Nullable
    public static Integer toFbsColorOffset(@Nullable Integer javaColor, @NonNull FlatBufferBuilder builder) {
        if (javaColor != null) {
            // Widening to long and casting back keeps the same 32 bits, so negative color ints are
            // written unchanged.
            long color = javaColor.intValue();
            // Aligns for a single 4-byte value, writes it inline and returns the builder offset of
            // that value.
            builder.prep(4, 4);
            builder.putInt((int) color);
            return builder.createOffset();
        }
        return null;
    }

    @Nullable
    public static Integer toFbsDateOffset(@Nullable Date date, @NonNull FlatBufferBuilder builder) {
        if (date != null) {
            // Integer division drops the milliseconds: 1999 ms becomes 1 second, which toDate
            // reads back as 1000 ms.
            return FbsDate.create(builder, date.getTime() / 1000);
        }
        return null;
    }

    @Nullable
    public static <T extends Enum<T>> Short toFbsEnumOffset(@Nullable T enumValue) {
        if (enumValue != null) {
            return (short) enumValue.ordinal();
        }
        return null;
    }

    public static <T extends Enum<T>> short toFbsEnumOffset(@Nullable T enumValue, T defaultValue) {
        // defaultValue must be non-null whenever enumValue is null.
        return (short) (enumValue != null ? enumValue.ordinal() : defaultValue.ordinal());
    }

    @Nullable
    public static <T extends Enum<T>> Long toFbsEnumSetOffset(@Nullable EnumSet<T> set) {
        if (set == null) {
            return null;
        }
        if (set.isEmpty()) {
            // An empty set encodes as 0, which toEnumSet turns back into the default or null.
            return 0L;
        }

        long value = 0;
        for (T f : set) {
            // Inverse of toEnumSet: ordinals 0 and 2 give 1 | 4 = 5.
            value |= 1L << f.ordinal();
        }
        return value;
    }

    @Nullable
    public static Integer toFbsFloatOffset(@Nullable Float javaFloat, @NonNull FlatBufferBuilder builder) {
        if (javaFloat != null) {
            float value = javaFloat;
            builder.prep(4, 4);
            builder.putFloat(value);
            return builder.createOffset();
        }
        return null;
    }

    @Nullable
    public static Integer toFbsRectOffset(@Nullable RectF r, @NonNull FlatBufferBuilder builder) {
        if (r != null) {
            float left = r.left;
            float bottom = r.bottom;
            float right = r.right;
            float top = r.top;
            // Reserves 16 bytes for four floats, which are put with top first and left last.
            builder.prep(4, 16);
            builder.putFloat(top);
            builder.putFloat(right);
            builder.putFloat(bottom);
            builder.putFloat(left);
            return builder.createOffset();
        }
        return null;
    }

    @Nullable
    public static Float toFloat( @Nullable FbsFloat floatValue) {
        if (floatValue != null) {
            return floatValue.value();
        }
        return null;
    }

    @Nullable
    public static Quadrilateral toQuadrilateral(@Nullable FbsQuadrilateral quadrilateral) {
        if (quadrilateral == null) {
            return null;
        }
        return new Quadrilateral(quadrilateral.x1(), quadrilateral.y1(), quadrilateral.x2(), quadrilateral.y2(), quadrilateral.x3(), quadrilateral.y3(), quadrilateral.x4(), quadrilateral.y4());
    }

    @Nullable
    public static RectF toRect( @Nullable FbsRect r) {
        if (r != null) {
            // RectF takes left, top, right and bottom in that order, matching the accessors passed
            // here.
            return new RectF(r.left(), r.top(), r.right(), r.bottom());
        }
        return null;
    }

}
