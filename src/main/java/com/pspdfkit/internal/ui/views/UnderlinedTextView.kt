package com.pspdfkit.internal.ui.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.ui.LocalizedTextView

internal class UnderlinedTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : LocalizedTextView(context, attributeSet, defStyleAttr) {

    private val paint: Paint = Paint()
    private val reuseRect: Rect = Rect()

    init {
        paint.strokeWidth = ViewUtils.dpToPx(getContext(), 1f)
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLUE
        // Dashes and gaps are each 2dp long.
        paint.pathEffect = DashPathEffect(floatArrayOf(ViewUtils.dpToPx(getContext(), 2f), ViewUtils.dpToPx(getContext(), 2f)), 0f)
        // Clears the flag that lets a view skip onDraw, so the underline pass runs.
        setWillNotDraw(false)
    }

    var underLineColor: Int
        get() = paint.color
        set(color) {
            paint.color = color
            invalidate() // because we changed appearance we need to refresh the view
        }

    public override fun onDraw(canvas: Canvas) {
        val lineCount = lineCount
        for (i in 0 until lineCount) {
            // getLineBounds fills reuseRect with the line's horizontal extent and returns its
            // baseline y, so no Rect is allocated per draw.
            val baseline = getLineBounds(i, reuseRect)
            canvas.drawLine(reuseRect.left.toFloat(),
                            baseline + ViewUtils.dpToPx(getContext(), 2f),
                            reuseRect.right.toFloat(),
                            baseline + ViewUtils.dpToPx(getContext(), 2f),
                            paint)
        }
        // Drawing the text last keeps it on top of the underlines.
        super.onDraw(canvas)
    }
}
