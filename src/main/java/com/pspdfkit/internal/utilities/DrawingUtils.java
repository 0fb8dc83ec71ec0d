package com.pspdfkit.internal.utilities;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

/**
 * Colour and geometry helpers for drawing.
 */
public final class DrawingUtils {

    private DrawingUtils() {
    }

    /** The colour with its red, green and blue inverted; alpha stays. */
    @ColorInt
    public static int invertColor(@ColorInt int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }

    /** The centre of a rect. */
    public static PointF getRectCenter(RectF rect) {
        return new PointF(rect.centerX(), rect.centerY());
    }

    /**
     * Moves a screen rect, keeping its size, so that it lies inside the clamp rect; on an axis where
     * it is larger than the clamp rect, it is centred on the clamp rect instead.
     */
    public static void clampScreenRectToRect(RectF screenRect, RectF clampRect) {
        float dx = screenRect.width() >= clampRect.width() ? clampRect.centerX() - screenRect.centerX()
                : Math.max(clampRect.left - screenRect.left, Math.min(0, clampRect.right - screenRect.right));
        float dy = screenRect.height() >= clampRect.height() ? clampRect.centerY() - screenRect.centerY()
                : Math.max(clampRect.top - screenRect.top, Math.min(0, clampRect.bottom - screenRect.bottom));
        screenRect.offset(dx, dy);
    }

    /** A PDF rect (top above bottom) of the given size, centred on the point. */
    public static RectF createPdfRectAroundPoint(float x, float y, float width, float height) {
        return new RectF(x - width / 2, y + height / 2, x + width / 2, y - height / 2);
    }

    /**
     * Moves a PDF rect (top above bottom), keeping its size, so that it lies inside the clamp rect;
     * on an axis where it is larger than the clamp rect, it is centred on the clamp rect instead.
     */
    public static void clampPdfRectToRect(RectF pdfRect, RectF clampRect) {
        float dx = pdfRect.width() >= clampRect.width() ? clampRect.centerX() - pdfRect.centerX()
                : Math.max(clampRect.left - pdfRect.left, Math.min(0, clampRect.right - pdfRect.right));
        float dy = pdfRect.top - pdfRect.bottom >= clampRect.top - clampRect.bottom ? clampRect.centerY() - pdfRect.centerY()
                : Math.max(clampRect.bottom - pdfRect.bottom, Math.min(0, clampRect.top - pdfRect.top));
        pdfRect.offset(dx, dy);
    }

    /** Writes the path transformed by the matrix into {@code out}, leaving the path as it is. */
    public static void transformPath(Path path, Path out, Matrix matrix) {
        path.transform(matrix, out);
    }

    /** Moves each side of the rect by the value that the offsets hold for that side. */
    public static void offsetRectBy(RectF rect, RectF offsets) {
        rect.left += offsets.left;
        rect.top += offsets.top;
        rect.right += offsets.right;
        rect.bottom += offsets.bottom;
    }

    /** The filter that turns colours grey and/or inverts them, as the configuration asks; null for neither. */
    @Nullable
    public static ColorFilter getColorFilter(boolean toGrayscale, boolean invertColors) {
        if (!toGrayscale && !invertColors) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        if (toGrayscale) {
            matrix.setSaturation(0f);
        }
        if (invertColors) {
            matrix.postConcat(new ColorMatrix(new float[] {
                    -1, 0, 0, 0, 255,
                    0, -1, 0, 0, 255,
                    0, 0, -1, 0, 255,
                    0, 0, 0, 1, 0}));
        }
        return new ColorMatrixColorFilter(matrix);
    }
}
