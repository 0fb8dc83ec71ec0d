/*
 * Measures and optionally outlines an element span inside the content-editing text field. getSize
 * reads the width and vertical metrics for the span's start index from the edit text's
 * textMetrics. draw normally paints nothing and renders debug text and a bounding box only when
 * the shared companion flag is on.
 */
package com.pspdfkit.internal.views.contentediting

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.style.ReplacementSpan

import s8.n_2

/**
 *  Replacement span class used to wrap element in the [ContentEditingEditText].
 */
class ContentEditingElementSpan(private val editText: ContentEditingEditText) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        if (!debugDrawEnabled) {
            return
        }

        paint.color = Color.RED
        paint.textSize = 18f
        canvas.drawText(n_2.l(text.toString(), ' ', '~'), start, end, x, bottom.toFloat(), paint)
        paint.color = Color.DKGRAY
        paint.style = Paint.Style.STROKE
        // The outline's width comes from getSize, so the drawn box matches the space the span
        // occupies.
        canvas.drawRect(x, top.toFloat(), x + getSize(paint, text, start, end, null), bottom.toFloat(), paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fmi: Paint.FontMetricsInt?
    ): Int {
        val textMetrics = editText.textMetrics
        // The line's font metrics follow the element's own height at the start index, not the
        // paint. top and bottom are set equal to ascent and descent.
        fmi?.let {
            val heightMetrics = textMetrics.getHeightMetricForCharIndex(start)
            it.ascent = heightMetrics.heightAboveBaseline
            it.descent = heightMetrics.heightBelowBaseline
            it.top = it.ascent
            it.bottom = it.descent
        }

        // The width is taken from the precomputed widths at the start index. A start index past
        // the array yields 0 instead of throwing.
        return try {
            textMetrics.widths[start]
        } catch (ex: ArrayIndexOutOfBoundsException) {
            0
        }
    }

    companion object {

        /**
         * This flag lives in the companion, so it applies to every span. It is off by default.
         */
        private var debugDrawEnabled: Boolean = false

        /** Enables or disables debugging of the elements spans.  */
        fun enableDebugDraw(enable: Boolean) {
            debugDrawEnabled = enable
        }
    }
}
