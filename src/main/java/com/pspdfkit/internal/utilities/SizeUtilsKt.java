/*
 * Converts between dp, sp and pixels. The get* helpers read the system display density from
 * Resources.getSystem(), so they ignore any per-Context density, while pxToDp, pxToSp and
 * dpToPx_D5KLDUw delegate to the supplied Density object.
 */
package com.pspdfkit.internal.utilities;

import android.content.res.Resources;
import android.util.TypedValue;

import unnamed.Density;

public final class SizeUtilsKt {
    public static final float getDpToPx(float f) {
        return Resources.getSystem().getDisplayMetrics().density * f;
    }

    public static final float getDpToPx(int i) {
        return Resources.getSystem().getDisplayMetrics().density * i;
    }

    public static final float getPxToDp(int i) {
        // Example: 30 px at density 1.5 gives 20 dp.
        return i / Resources.getSystem().getDisplayMetrics().density;
    }

    public static final float getSpToPx(int i) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the result also scales with the system font
        // scale.
        return TypedValue.applyDimension(2, i, Resources.getSystem().getDisplayMetrics());
    }

    public static final float pxToDp(float f, Density density) {
        return density.toDp(f);
    }

    public static final float pxToDp(int i, Density density) {
        return density.toDp(i);
    }

    public static final long pxToSp(float f, Density density) {
        return density.toSp(f);
    }

    public static final float dpToPx_D5KLDUw(float f, Density density) {
        return density.toPx(f);
    }
}
