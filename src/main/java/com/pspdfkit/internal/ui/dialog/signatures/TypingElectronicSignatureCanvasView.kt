/*
 * Wraps one centred text field whose typeface and colour serve as the signature's font and ink
 * colour. The field reports each edit to a typed listener and, as a cleared or updated drawing, to
 * a SignatureCanvasView.Listener. On demand, the trimmed text is drawn with the field's typeface,
 * size and colour into a bitmap just large enough for it, and that bitmap becomes an image
 * signature.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import com.pspdfkit.R
import com.pspdfkit.signatures.Signature
import com.pspdfkit.ui.fonts.Font
import kotlin.math.ceil

/**
 * The canvas that a signature is typed on: the name, in the selected font and ink colour, becomes
 * an image signature of the typed text.
 */
class TypingElectronicSignatureCanvasView(context: Context) : FrameLayout(context) {

    /** Told of each edit of the typed name. */
    interface OnSignatureTypedListener {
        fun afterTextChanged(editable: Editable?)
    }

    private val signatureLayoutStyle = SignatureLayoutStyle(context)
    private var onSignatureTypedListener: OnSignatureTypedListener? = null
    private var listener: SignatureCanvasView.Listener? = null
    private val textField = EditText(context).apply {
        id = R.id.pspdf__electronic_signature_typing_field
        setHint(R.string.pspdf__electronic_signature_type_signature_hint)
        gravity = Gravity.CENTER
        // The field's text size, in pixels, also sets the height of the rendered signature bitmap.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f)
        setTextColor(signatureLayoutStyle.primaryInkColor)
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            // Runs after every change, clearText included, so the listeners also hear of a clear.
            override fun afterTextChanged(s: Editable?) {
                onSignatureTypedListener?.afterTextChanged(s)
                // A name (but spaces) typed is a signature made; none left clears it.
                if (s.isNullOrBlank()) listener?.onSignatureCanvasCleared() else listener?.onDrawingUpdated()
            }
        })
    }

    init {
        id = R.id.pspdf__electronic_signatures_type_signature_canvas
        addView(textField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
    }

    fun setInkColor(color: Int) {
        // The colour is read back from the field when the signature is rendered, so this also sets
        // the ink.
        textField.setTextColor(color)
    }

    fun setSelectedFont(font: Font) {
        textField.typeface = font.defaultTypeface
    }

    /** Clears the typed name. */
    fun clearText() {
        // Clearing fires the text watcher with empty text, which reports onSignatureCanvasCleared.
        textField.text.clear()
    }

    fun setListener(listener: SignatureCanvasView.Listener?) {
        this.listener = listener
    }

    fun setOnSignatureTypedListener(listener: OnSignatureTypedListener?) {
        onSignatureTypedListener = listener
    }

    /** The typed name as an image signature, or null while nothing (but spaces) is typed. */
    val currentlyTypedSignature: Signature?
        get() {
            // Leading and trailing spaces are dropped so they add no blank width to the image.
            val text = textField.text.toString().trim()
            if (text.isEmpty()) return null
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = textField.typeface
                textSize = textField.textSize
                color = textField.currentTextColor
            }
            val metrics = paint.fontMetrics
            // The width is the measured text width and the height runs from the font's ascent to
            // its descent, both rounded up and at least 1 pixel because a bitmap can't have a zero
            // side. An ascent of -80 and a descent of 20 give 100 pixels.
            val bitmap = Bitmap.createBitmap(
                ceil(paint.measureText(text)).toInt().coerceAtLeast(1),
                ceil(metrics.descent - metrics.ascent).toInt().coerceAtLeast(1),
                Bitmap.Config.ARGB_8888,
            )
            // Drawing at y = -ascent places the baseline so the ascent reaches the bitmap's top;
            // with an ascent of -80 the baseline sits at 80.
            Canvas(bitmap).drawText(text, 0f, -metrics.ascent, paint)
            return Signature.createImageSignature(bitmap, paint.color, resources.displayMetrics.density)
        }
}
