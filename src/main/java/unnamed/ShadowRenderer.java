/*
 * Holds the path, paints and gradient tables used to draw shadows. The constructor gives
 * ambientPaint the start alpha colour and clearPaint colour 0, then sets blurPaint to fill before
 * copying it, so blurPaintCopy fills too.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

public final class ShadowRenderer {
    /**
     * These static arrays are shared by every instance; the colour arrays start zeroed, and each
     * positions array has one entry per colour.
     */
    public static final int[] SHADOW_COLORS_AMBIENT = new int[3];
    public static final float[] SHADOW_POSITIONS_AMBIENT = {0.0F, 0.5F, 1.0F};
    public static final int[] SHADOW_COLORS_KEY = new int[4];
    public static final float[] SHADOW_POSITIONS_KEY = {0.0F, 0.0F, 0.5F, 1.0F};
    public final Path shadowPath = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public final int ambientAlphaStart = HslColorUtils.withAlpha(-16777216, 68);
    public final int ambientAlphaMid = HslColorUtils.withAlpha(-16777216, 20);
    public final int ambientAlphaEnd = HslColorUtils.withAlpha(-16777216, 0);
    public final Paint blurPaint;
    public final Paint blurPaintCopy;

    public ShadowRenderer() {
        ambientPaint.setColor(ambientAlphaStart);
        clearPaint.setColor(0);
        blurPaint = new Paint(4);
        blurPaint.setStyle(Paint.Style.FILL);
        blurPaintCopy = new Paint(blurPaint);
    }
}
