/*
 * Static helpers for drawing stamp annotations: a stamp's color and upper-cased title, fitted and
 * centered text, and the vector paths for the accepted and rejected marks and the signature-style
 * arrow frame. Color comes from the annotation first, then a fixed per-type map. Text sizing
 * converts pixel bounds to density-independent units and back. Each path builder returns a new
 * Path.
 */
package com.pspdfkit.internal.annotations.drawing;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TextDrawingUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StampDrawableUtils {

    /**
     * Default stamp colors, used by the map below; blue is also getStampColor's final fallback.
     */
    public static final int DEFAULT_COLOR_DARK_RED = -11010038;
    public static final int DEFAULT_COLOR_RED = -8781810;
    public static final int DEFAULT_COLOR_GREEN = -13281254;
    public static final int DEFAULT_COLOR_BLUE = -15459505;
    public static final int DEFAULT_COLOR_VIOLET = -13491091;
    public static final int DEFAULT_COLOR_YELLOW = -3563453;

    /**
     * Filled once in the static initializer and only read afterwards; several types share a color.
     */
    private static final Map<PredefinedStampType, Integer> DEFAULT_COLOR_MAP = new HashMap<>();
    static {
        DEFAULT_COLOR_MAP.put(PredefinedStampType.APPROVED, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.COMPLETED, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.FINAL, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.VOID, DEFAULT_COLOR_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.NOT_APPROVED, DEFAULT_COLOR_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.INITIAL_HERE, DEFAULT_COLOR_VIOLET);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.SIGN_HERE, DEFAULT_COLOR_DARK_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.WITNESS, DEFAULT_COLOR_YELLOW);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.ACCEPTED, DEFAULT_COLOR_GREEN);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.REJECTED, DEFAULT_COLOR_RED);
        DEFAULT_COLOR_MAP.put(PredefinedStampType.CUSTOM, Color.rgb(66, 66, 66));
    }

    /**
     * Multiplies by display density: 15 at density 2 becomes 30 pixels.
     */
    private static float ptToPx(DisplayMetrics displayMetrics, float value) {
        return value * displayMetrics.density;
    }

    private static float pxToPt(DisplayMetrics displayMetrics, float value) {
        return value / displayMetrics.density;
    }

    /**
     * Converts both pixel bounds to density-independent units, lets TextDrawingUtils choose a size
     * between them, and converts the result back. At density 2, bounds of 20 and 60 pixels become
     * 10 and 30, and a chosen 24 returns as 48.
     */
    public static float calculateFittedTextSize(String text, Paint paint, float minTextSizePixels, float maxTextSizePixels, DisplayMetrics displayMetrics) {

        final float minTextSize = pxToPt(displayMetrics, minTextSizePixels);
        final float maxTextSize = pxToPt(displayMetrics, maxTextSizePixels);

        return ptToPx(displayMetrics, TextDrawingUtils.calculateFittedTextSize(text, paint, minTextSize, maxTextSize, false, false));
    }

    /**
     * Closed eight-vertex polygon in fixed coordinates between about 5 and 96 on both axes,
     * independent of any stamp bounds; the rejected path below uses the same box.
     */
    public static Path getAcceptedStampPath() {
        final Path path = new Path();
        path.moveTo(15.51f, 50.08f);
        path.lineTo(5.5f, 43.47f);
        path.lineTo(30.7f, 6.52f);
        path.lineTo(60.07f, 45.67f);
        path.lineTo(95.49f, 84.17f);
        path.lineTo(78.69f, 93.38f);
        path.lineTo(30.7f, 32.84f);
        path.lineTo(21.1f, 56.53f);
        path.close();
        return path;
    }

    public static Path getRejectedStampPath() {
        final Path path = new Path();
        path.moveTo(6.5f, 20.01f);
        path.lineTo(37.21f, 49.5f);
        path.lineTo(6.5f, 80.21f);
        path.lineTo(18.79f, 92.5f);
        path.lineTo(49.5f, 61.79f);
        path.lineTo(80.21f, 92.5f);
        path.lineTo(92.5f, 80.21f);
        path.lineTo(61.79f, 49.5f);
        path.lineTo(92.5f, 20.01f);
        path.lineTo(80.21f, 6.5f);
        path.lineTo(49.5f, 37.21f);
        path.lineTo(18.79f, 6.5f);
        path.close();
        return path;
    }

    /**
     * Outline with a pointed left side and rounded right corners. A zero border width gives one
     * solid contour. Otherwise the path holds a chevron strip and a band of the border width along
     * the top, right and bottom, which form a frame when filled.
     */
    public static Path getSignatureRectPath(RectF bounds, float cornerRadiusX, float cornerRadiusY, float borderWidth) {

        final float startX = bounds.left;
        final float startY = bounds.top;
        final float endX = bounds.right;
        final float endY = bounds.bottom;

        // Caps the radii at half the width and half the height so opposite corners cannot overlap:
        // radius 70 on 100-wide bounds becomes 50, and negatives become 0.
        cornerRadiusX = MathUtils.clamp(cornerRadiusX, 0f, (endX - startX) / 2f);
        cornerRadiusY = MathUtils.clamp(cornerRadiusY, 0f, (endY - startY) / 2f);

        // The point spans a fifth of the width, 20 for 100-wide bounds, with its tip at
        // mid-height.
        final float triangleSize = bounds.width() / 5;
        final float centerY = bounds.top + (endY - startY) / 2f;

        final Path path = new Path();
        path.setFillType(Path.FillType.WINDING);

        if (borderWidth == 0f) {
            path.moveTo(startX, centerY);
            path.lineTo(startX + triangleSize, startY);
            path.lineTo(endX - cornerRadiusX, startY);
            // Quadratic curve whose control point is the exact corner, rounding that corner by the
            // radii.
            path.rQuadTo(cornerRadiusX, 0, cornerRadiusX, cornerRadiusY);
            path.lineTo(endX, endY - cornerRadiusY);
            path.rQuadTo(0, cornerRadiusY, -cornerRadiusX, cornerRadiusY);
            path.lineTo(startX + triangleSize, endY);
            path.lineTo(startX, centerY);
            path.close();
        } else {
            // Horizontal width of the slanted triangle outline.
            float triangleLineWidth = (float) (borderWidth * Math.sqrt(2));
            // Dedicated path for the triangle outline.
            Path paintablePath = new Path();

            // Chevron strip: the slanted edges from the tip, joined to a copy shifted right by
            // triangleLineWidth, which is about 2.83 for a border of 2.
            paintablePath.moveTo(startX, centerY);
            paintablePath.lineTo(startX + triangleSize, startY);
            paintablePath.lineTo(startX + triangleSize + triangleLineWidth, startY);
            paintablePath.lineTo(startX + triangleLineWidth, centerY);
            paintablePath.lineTo(startX + triangleSize + triangleLineWidth, endY);
            paintablePath.lineTo(startX + triangleSize, endY);
            paintablePath.lineTo(startX, centerY);
            paintablePath.close();

            Path cutterPath = new Path();
            cutterPath.moveTo(startX + triangleSize, startY);
            cutterPath.lineTo(endX - cornerRadiusX, startY);
            cutterPath.rQuadTo(cornerRadiusX, 0, cornerRadiusX, cornerRadiusY);
            cutterPath.lineTo(endX, endY - cornerRadiusY);
            cutterPath.rQuadTo(0, cornerRadiusY, -cornerRadiusX, cornerRadiusY);
            cutterPath.lineTo(startX + triangleSize, endY);

            // Let's reduce the corner radii to compensate for the border width in order to
            // get a homogenously wide border below rounded corners.
            cornerRadiusX = Math.max(0f, cornerRadiusX - borderWidth);
            // Example: radius 10 with border 4 becomes 6, and a border wider than the radius
            // leaves a square inner corner.
            cornerRadiusY = Math.max(0f, cornerRadiusY - borderWidth);
            // From the outer bottom the contour steps in by the border width and runs back along
            // the inner edge, so one closed contour outlines a U-shaped band.
            cutterPath.lineTo(startX + triangleSize, endY - borderWidth);
            cutterPath.lineTo(endX - borderWidth - cornerRadiusX, endY - borderWidth);
            cutterPath.rQuadTo(cornerRadiusX, 0, cornerRadiusX, -cornerRadiusY);
            cutterPath.lineTo(endX - borderWidth, startY + borderWidth + cornerRadiusY);
            cutterPath.rQuadTo(0, -cornerRadiusY, -cornerRadiusX, -cornerRadiusY);
            cutterPath.lineTo(startX + triangleSize, startY + borderWidth);
            cutterPath.lineTo(startX + triangleSize, startY);
            cutterPath.close();

            // Merge the triangle outline and the border into one path.
            path.addPath(paintablePath);
            path.addPath(cutterPath);
        }

        return path;
    }

    /**
     * A non-zero annotation color wins, so 0 means unset. Otherwise the stamp type's map entry is
     * used, and a type without an entry falls back to blue.
     */
    public static int getStampColor(StampAnnotation annotation) {
        if (annotation.getColor() != 0) {
            return annotation.getColor();
        }
        final PredefinedStampType predefinedStampType = PredefinedStampType.fromStampType(annotation.getStampType());
        if (DEFAULT_COLOR_MAP.containsKey(predefinedStampType)) {
            return DEFAULT_COLOR_MAP.get(predefinedStampType);
        }
        return StampDrawableUtils.DEFAULT_COLOR_BLUE;
    }

    /**
     * Shrinks bounds in place to the measured text size, centered. Bounds of 200 by 50 around text
     * of 120 by 20 are inset by 40 and 15. Negative spare space is clamped, so oversized text
     * leaves bounds unchanged, and the int cast drops fractions.
     */
    public static void centerText(String text, RectF bounds, Paint painter) {
        final Rect textBounds = new Rect();
        painter.getTextBounds(text, 0, text.length(), textBounds);
        bounds.inset(
            (int) Math.max(0, ((bounds.width() - textBounds.width()) / 2f)),
            (int) Math.max(0, ((bounds.height() - textBounds.height()) / 2f))
        );
    }

    /**
     * Prefers a non-empty title, then the stamp type's name, then an empty string. The result is
     * upper-cased with the default locale, so casing follows that locale's rules.
     */
    public static String getStampTitle(StampAnnotation annotation) {
        String title = annotation.getTitle() != null && !annotation.getTitle().isEmpty() ? annotation.getTitle() : annotation.getStampType() != null ? annotation.getStampType().getName() : "";
        return title.toUpperCase(Locale.getDefault());
    }

}
