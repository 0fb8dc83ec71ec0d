/*
 * Builds hue-rotation color matrices and applies a cached 180-degree rotation either to a whole
 * bitmap, through a color filter, or to a single ARGB color, through equivalent arithmetic. The
 * cached matrix comes from the hue-rotation builder, called with cosine -1 and sine 0. The bitmap
 * path and the single-color path read the same shared matrix, so a bitmap and a color corrected
 * separately stay consistent.
 */
package com.pspdfkit.internal.utilities.colorcorrection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ranges.RangesKt;

public final class InversionColorCorrection {
    public static final int $stable = 0;
    public static final InversionColorCorrection INSTANCE;
    private static final Lazy<ColorMatrix> inversionHueCorrectionMatrixDelegate;

    private InversionColorCorrection() {
    }

    static {
        INSTANCE = new InversionColorCorrection();
        // The matrix is built on first access and then reused, so every caller gets the same
        // ColorMatrix instance and changing it would alter all later corrections.
        inversionHueCorrectionMatrixDelegate = LazyKt.lazy(InversionColorCorrection::createInversionHueCorrectionMatrix);
    }

    /**
     * Takes the cosine and sine of the rotation angle and fills a 4x5 matrix whose RGB rows mix
     * channels around luminance weights 0.213, 0.715 and 0.072, while alpha passes through
     * unchanged and all offsets are zero. With cos 1 and sin 0 the result is the identity:
     * array[0] = 0.213 + 0.787 = 1, array[6] = 0.715 + 0.285 = 1, and the off-diagonal terms
     * cancel to 0.
     */
    public final ColorMatrix getHueRotationColorMatrix(float cos, float sin) {
        ColorMatrix matrix = new ColorMatrix();
        float[] array = matrix.getArray();
        array[0] = ((0.213f + (0.787f * cos)) - (0.213f * sin));
        array[1] = ((0.715f - (0.715f * cos)) - (0.715f * sin));
        array[2] = ((0.072f - (0.072f * cos)) + (0.928f * sin));
        array[3] = 0.0f;
        array[4] = 0.0f;
        array[5] = ((0.213f - (0.213f * cos)) + (0.143f * sin));
        array[6] = ((0.285f * cos) + 0.715f + (0.14f * sin));
        array[7] = ((0.072f - (0.072f * cos)) - (0.283f * sin));
        array[8] = 0.0f;
        array[9] = 0.0f;
        array[10] = ((0.213f - (0.213f * cos)) - (0.787f * sin));
        array[11] = ((0.715f - (0.715f * cos)) + (0.715f * sin));
        array[12] = (0.072f + (0.928f * cos) + (0.072f * sin));
        array[13] = 0.0f;
        array[14] = 0.0f;
        array[15] = 0.0f;
        array[16] = 0.0f;
        array[17] = 0.0f;
        array[18] = 1.0f;
        array[19] = 0.0f;
        return matrix;
    }

    public final ColorMatrix getInversionHueCorrectionMatrix() {
        return inversionHueCorrectionMatrixDelegate.getValue();
    }

    private static final ColorMatrix buildInversionHueCorrectionMatrix() {
        // With cos -1 the red row becomes -0.574, 1.43 and 0.144, which sum to 1.0, so grays stay
        // gray while hues are turned by 180 degrees.
        return INSTANCE.getHueRotationColorMatrix(-1.0f, 0.0f);
    }

    public final int transformColor(int color, ColorMatrix colorMatrix) {
        float alpha = ((float) Color.alpha(color)) / ((float) 255);
        float red = ((float) Color.red(color)) / ((float) 255);
        float green = ((float) Color.green(color)) / ((float) 255);
        float blue = ((float) Color.blue(color)) / ((float) 255);
        float[] array = colorMatrix.getArray();
        // Each output channel is the dot product of one matrix row with the normalized vector (r,
        // g, b, a, 1), mirroring how the matrix acts on the bitmap.
        float[] array2 = {((array[0] * red) + (array[1] * green) + (array[2] * blue) + (array[3] * alpha) + array[4]) / 1.0f, ((array[5] * red) + (array[6] * green) + (array[7] * blue) + (array[8] * alpha) + array[9]) / 1.0f, ((array[10] * red) + (array[11] * green) + (array[12] * blue) + (array[13] * alpha) + array[14]) / 1.0f, ((array[15] * red) + (array[16] * green) + (array[17] * blue) + (array[18] * alpha) + array[19]) / 1.0f};
        // Values are truncated and clamped to 0..255 because negative coefficients can go out of
        // range. Pure red under the correction matrix gives red -0.574, which clamps to 0, and
        // green and blue 0.426 * 255, which truncates to 108, with alpha kept.
        return Color.argb(RangesKt.coerceIn((int) (array2[3] * 255.0f), 0, 255), RangesKt.coerceIn((int) (array2[0] * 255.0f), 0, 255), RangesKt.coerceIn((int) (array2[1] * 255.0f), 0, 255), RangesKt.coerceIn((int) (array2[2] * 255.0f), 0, 255));
    }

    public final void correctHueForInvertedBitmap(Bitmap bitmap) {
        ColorMatrix matrix = INSTANCE.getInversionHueCorrectionMatrix();
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // The canvas is backed by the same bitmap, so drawing the bitmap onto it rewrites the
        // pixels in place. Canvas requires that bitmap to be mutable.
        new Canvas(bitmap).drawBitmap(bitmap, 0.0f, 0.0f, paint);
    }

    public final int correctHueForInvertedColor(int color) {
        return transformColor(color, INSTANCE.getInversionHueCorrectionMatrix());
    }

    /**
     * Serves as the initializer for the lazy matrix.
     */
    public static ColorMatrix createInversionHueCorrectionMatrix() {
        return buildInversionHueCorrectionMatrix();
    }
}
