/*
 * Draws a stamp annotation as a preview: a rounded frame whose stroke scales with the height, the
 * title in an upper box and, for a non-empty subtitle, the subtitle below it. Colour, title and
 * subtitle are read from the annotation on each draw. The drawable's alpha scales the stamp
 * colour's own alpha on both paints.
 */
package com.pspdfkit.internal.annotations.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.pspdfkit.annotations.StampAnnotation;

/**
 * A stamp annotation's look as a drawable, for previews: a rounded frame in the stamp's colour, its
 * title fitted inside, and its subtitle (if any) below it.
 */
public class StampDrawable extends Drawable {
    private final StampAnnotation annotation;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 reports no intrinsic size until setIntrinsicSize is called.
     */
    private int intrinsicWidth = -1;
    private int intrinsicHeight = -1;
    private int alpha = 255;

    public StampDrawable(Context context, StampAnnotation annotation) {
        this.annotation = annotation;
        framePaint.setStyle(Paint.Style.STROKE);
        textPaint.setFakeBoldText(true);
    }

    public void setIntrinsicSize(int width, int height) {
        intrinsicWidth = width;
        intrinsicHeight = height;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF bounds = new RectF(getBounds());
        int color = StampDrawableUtils.getStampColor(annotation);
        // The stroke is a twentieth of the height, at least 1. Bounds of 200 by 100 give a stroke
        // of 5, a frame rect of 190 by 90 with corner radius 10, and a title box of 170 by 70.
        float border = Math.max(1f, bounds.height() / 20f);
        framePaint.setColor(color);
        // setColor resets the paint's alpha to the colour's, so the drawable alpha is applied
        // after it: colour alpha 255 with drawable alpha 128 gives 128.
        framePaint.setAlpha(Color.alpha(color) * alpha / 255);
        framePaint.setStrokeWidth(border);
        bounds.inset(border, border);
        canvas.drawRoundRect(bounds, border * 2, border * 2, framePaint);

        String subtitle = annotation.getSubtitle();
        boolean hasSubtitle = subtitle != null && !subtitle.isEmpty();
        RectF titleBounds = new RectF(bounds);
        titleBounds.inset(border * 2, border * 2);
        // With a subtitle, the title takes the top 65 percent of its box. In the 70-pixel example
        // the title box ends 45.5 pixels down, and the subtitle fills the remaining 24.5.
        if (hasSubtitle) titleBounds.bottom = titleBounds.top + titleBounds.height() * 0.65f;
        textPaint.setColor(color);
        textPaint.setAlpha(Color.alpha(color) * alpha / 255);
        drawFitted(canvas, StampDrawableUtils.getStampTitle(annotation), titleBounds);
        if (hasSubtitle) {
            drawFitted(canvas, subtitle, new RectF(titleBounds.left, titleBounds.bottom, titleBounds.right, bounds.bottom - border * 2));
        }
    }

    /**
     * Starts with text as tall as the box and, if the text is then too wide, shrinks the size by
     * the ratio of the widths. A 70-pixel-high box 170 wide, with text measuring 340, gets size
     * 35.
     */
    private void drawFitted(Canvas canvas, String text, RectF bounds) {
        if (text.isEmpty() || bounds.width() <= 0 || bounds.height() <= 0) return;
        textPaint.setTextSize(bounds.height());
        float width = textPaint.measureText(text);
        if (width > bounds.width()) textPaint.setTextSize(bounds.height() * bounds.width() / width);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The text is centred horizontally on the box's centre. The baseline is moved down by half
        // of ascent plus descent (ascent is negative), which centres the glyphs vertically.
        canvas.drawText(text, bounds.centerX(), bounds.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        framePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        framePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
