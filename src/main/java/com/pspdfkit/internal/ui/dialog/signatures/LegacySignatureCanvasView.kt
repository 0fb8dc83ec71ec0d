package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ViewUtils

internal class LegacySignatureCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: android.util.AttributeSet? = null,
    defStyleAttr: Int = 0
) : SignatureCanvasView(context, attrs, defStyleAttr) {
    override fun calculateLineYPosition(): Float {
        // The guide line sits two thirds down the view. For example, a 300 px tall view draws it
        // at y = 200.
        return height * (2f / 3f)
    }

    override fun calculateTextYPosition(): Float {
        // We want to put the text under the `Line` so we only shift it down by its `Size`.
        val baseline = calculateLineYPosition()
        // The 16 sp offset equals the hint text size set in prepareSignHerePaint, so the baseline
        // lands one text height below the line. Change both together.
        return baseline + ViewUtils.spToPx(context, 16f)
    }

    override fun drawingStarted() {
        // We neither need to track drawing nor hide or
        // show the sign here hint so we do nothing here.
    }

    override fun drawClearSignature(canvas: Canvas) {
        // We neither need to track drawing nor hide or
        // show the sign here hint so we do nothing here.
    }

    override fun clearedSignature() {
        // We neither need to track drawing nor hide or
        // show the sign here hint so we do nothing here.
    }

    override val signHereStringRes: Int
        get() = R.string.pspdf__signature_sign_here

    override fun prepareSignHerePaint(paint: Paint) {
        with(paint) {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = Color.LTGRAY
            textSize = ViewUtils.spToPx(context, 16f).toFloat()
            // A negative skew slants the glyphs to the right, giving a faux italic.
            textSkewX = -0.25f
            textAlign = Paint.Align.CENTER
        }
    }
}
