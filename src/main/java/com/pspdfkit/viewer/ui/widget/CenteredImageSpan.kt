/*
 * Image span that draws its drawable centered on the text's ascent band and reports the drawable's
 * intrinsic width as its size.
 */
package com.pspdfkit.viewer.ui.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Span item that aligns its drawable to center of text.
 */
internal class CenteredImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun draw(canvas: Canvas,
                      text: CharSequence,
                      start: Int,
                      end: Int,
                      x: Float,
                      top: Int,
                      y: Int,
                      bottom: Int,
                      paint: Paint) {
        val drawable = drawable
        val drawableHeight = drawable.intrinsicHeight
        // Centers the drawable between baseline y and the ascent line; with height 20 and ascent
        // -30 the top is y-25, so it spans y-25 to y-5, centered on y-15.
        val drawableTop = y - drawableHeight + (drawableHeight + paint.fontMetricsInt.ascent) / 2f
        // Restoring the count in finally keeps the translation out of later drawing on this
        // canvas, even if draw throws.
        val saveCount = canvas.save()
        canvas.translate(x, drawableTop)
        try {
            drawable.draw(canvas)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int, end: Int,
            fm: Paint.FontMetricsInt?): Int {
        val drawable = drawable
        return drawable.intrinsicWidth
    }
}
