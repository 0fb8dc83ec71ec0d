/*
 * A placeholder for a page whose thumbnail is not drawn yet: a rect in the page's paper colour
 * with a border over it. Its intrinsic size is fixed when it is built, so a view can be sized
 * before the thumbnail exists.
 */
package com.pspdfkit.internal.ui.thumbnail;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Stands for a page whose thumbnail is not rendered yet: the page's paper colour in its border. */
public class PagePlaceholderDrawable extends Drawable {
    private final Paint fillPaint = new Paint();
    /**
     * The caller's paint is kept by reference, and setAlpha and setColorFilter change only the
     * fill paint, never this one.
     */
    @NonNull private final Paint borderPaint;
    private final int width;
    private final int height;

    public PagePlaceholderDrawable(@ColorInt int paperColor, int width, int height, @NonNull Paint borderPaint) {
        fillPaint.setColor(paperColor);
        this.width = width;
        this.height = height;
        this.borderPaint = borderPaint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The fill is drawn first, so the border paints over it along the same bounds.
        canvas.drawRect(getBounds(), fillPaint);
        canvas.drawRect(getBounds(), borderPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
