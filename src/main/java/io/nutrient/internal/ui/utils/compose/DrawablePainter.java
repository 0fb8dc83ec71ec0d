/*
 * Adapts a Drawable to BrushHolder: it reports the drawable's own size and, on each onDraw,
 * stretches the drawable over the draw area and paints it onto the platform canvas.
 */
package io.nutrient.internal.ui.utils.compose;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import unnamed.BrushHolder;
import unnamed.Canvas;
import unnamed.CanvasKt;
import unnamed.DrawScope;
import unnamed.RoundingKt;

public final class DrawablePainter extends BrushHolder {
    public static final int $stable = 8;

    private final Drawable drawable;

    public DrawablePainter(@NonNull Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public long getIntrinsicSize_NH_jbRc() {
        // A non-positive side, such as the -1 a drawable gives when it has no intrinsic
        // dimensions, makes the whole size unspecified.
        if (this.drawable.getIntrinsicWidth() <= 0 || this.drawable.getIntrinsicHeight() <= 0) {
            // Unspecified size: both packed halves hold the raw bits of Float.NaN.
            return 9205357640488583168L;
        }
        float width = this.drawable.getIntrinsicWidth();
        float height = this.drawable.getIntrinsicHeight();
        // Width goes in the high 32 bits and height in the low 32; the mask keeps height's bits
        // from sign-extending into width.
        return (long) Float.floatToRawIntBits(width) << 32 | Float.floatToRawIntBits(height) & 0xFFFFFFFFL;
    }

    @Override
    public void onDraw(@NonNull DrawScope drawScope) {
        Canvas canvas = drawScope.getDrawContext().getCanvas();
        // Bounds are reset on every draw from the scope's packed size, each half rounded: a size
        // of 100.6 by 50.2 gives bounds 0, 0, 101, 50.
        this.drawable.setBounds(
                0, 0,
                RoundingKt.roundToInt(Float.intBitsToFloat((int) (drawScope.getSize() >> 32))),
                RoundingKt.roundToInt(Float.intBitsToFloat((int) (drawScope.getSize() & 0xFFFFFFFFL))));
        this.drawable.draw(CanvasKt.toAndroidCanvas(canvas));
    }
}
