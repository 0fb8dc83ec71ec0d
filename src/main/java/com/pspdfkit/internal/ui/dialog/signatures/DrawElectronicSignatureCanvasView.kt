/*
 * Draws a signature canvas that keeps a strip along the bottom, below the signature line, for a
 * tappable clear-signature label. A touch landing in that strip wipes the canvas once drawing has
 * begun; any other touch goes to the base canvas handling. Starting a stroke hides the sign-here
 * label and clearing shows it again, and that flag decides whether the strip reacts. All positions
 * are measured up from the view's height.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.utilities.ViewUtils

class DrawElectronicSignatureCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SignatureCanvasView(context, attrs, defStyleAttr) {

    private val clearSignature: String
    private val clearSignaturePaint = Paint()
    private var hasSpaceForDialog: Boolean

    init {
        clearSignature = LocalizationUtils.getString(getContext(), R.string.pspdf__electronic_signature_clear_signature, this)
        id = R.id.pspdf__electronic_signatures_draw_signature_canvas
        hasSpaceForDialog = DeviceUtils.hasSpaceForDialog(
            resources,
            R.dimen.pspdf__electronic_signature_dialog_width,
            R.dimen.pspdf__electronic_signature_dialog_height
        )

        clearSignaturePaint.apply {
            isAntiAlias = true
            isDither = true
            color = signatureLayoutStyle.clearSignatureTextColor
            // Matches the 16sp term in calculateLineYPosition, so the reserved strip has room for
            // this label.
            textSize = ViewUtils.spToPx(context, 16f).toFloat()
            textAlign = Paint.Align.CENTER
        }
    }

    /**
     * Determines whether the touch is performed below the signature line,
     * where the 'Clear Signature' text is drawn.
     */
    private fun isClearSignatureButtonTouched(y: Float): Boolean {
        return y > calculateLineYPosition()
    }

    override fun calculateLineYPosition(): Float {
        // The strip is two 18dp gaps plus one 16sp text height; at 1px per dp and sp, a 300px-high
        // view puts the line at 300 - (36 + 16) = 248.
        return height - (ViewUtils.dpToPx(context, 18f) * 2f + ViewUtils.spToPx(context, 16f))
    }

    override fun prepareSignHerePaint(paint: Paint) {
        paint.apply {
            isAntiAlias = true
            isDither = true
            color = signatureLayoutStyle.signHereTextColor
            textSize = ViewUtils.spToPx(context, 16f).toFloat()
            textAlign = Paint.Align.CENTER
        }
    }

    override fun onTouchDown(event: MotionEvent) {
        // The flag is false only after drawingStarted, so on an empty canvas a touch below the
        // line still starts a stroke.
        if (!shouldDrawSignHereLabel && isClearSignatureButtonTouched(event.y)) {
            clearCanvas()
        } else {
            super.onTouchDown(event)
        }
    }

    override fun drawingStarted() {
        shouldDrawSignHereLabel = false
    }

    override fun clearedSignature() {
        shouldDrawSignHereLabel = true
    }

    override fun drawClearSignature(canvas: Canvas) {
        canvas.drawText(clearSignature, (width / 2).toFloat(), calculateTextYPosition(), clearSignaturePaint)
    }

    override val signHereStringRes: Int
        get() = R.string.pspdf__electronic_signature_sign_here

    override fun calculateTextYPosition(): Float {
        // The label's baseline sits 19dp above the bottom; in the 300px example that is 281,
        // inside the strip below the line at 248.
        return height - ViewUtils.dpToPx(context, 19f)
    }
}
