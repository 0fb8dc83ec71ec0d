package com.pspdfkit.internal.views.contentediting.textinputivew

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatEditText
import com.pspdfkit.internal.contentediting.models.ClusterRange
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler
import com.pspdfkit.utils.PdfLog

/**
 * Types into a text block: laid over the block on its page, it shows the block's text, and hands
 * each change of it to the session's editor, in place of the range that the change replaced.
 */
internal class ContentEditingTextInputView(
    context: Context,
    val editor: ContentEditingSpecialModeHandler,
    val textBlock: TextBlock,
    private val page: ContentEditingModeHandler,
) : AppCompatEditText(context) {
    /** While the view shows the block's text itself, its change is no edit. */
    private var showingText = false

    init {
        setBackgroundColor(Color.WHITE)
        setPadding(0, 0, 0, 0)
        gravity = Gravity.TOP or Gravity.START
        setTextColor(Color.BLACK)
        showText()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {
                if (showingText) return
                try {
                    editor.insertText(textBlock, text.subSequence(start, start + count).toString(), ClusterRange(start, start + before))
                } catch (e: Exception) {
                    PdfLog.e(LOG_TAG, e, "The text block's change could not be applied.")
                }
                page.onTextBlockChanged(textBlock)
            }

            override fun afterTextChanged(text: Editable) = Unit
        })
    }

    /** Shows the block's text, when it is not the text shown (after an undo or redo). */
    fun showText() {
        if (text.toString() == textBlock.text) return
        showingText = true
        setText(textBlock.text)
        setSelection(textBlock.textLength)
        showingText = false
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, h * 0.8f / textBlock.text.count { it == '\n' }.plus(1))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (debugDrawEnabled) canvas.drawRect(0f, 0f, width - 1f, height - 1f, Paint().apply { color = Color.RED; style = Paint.Style.STROKE })
    }

    companion object {
        private const val LOG_TAG = "Nutri.ContentEditingTextInputView"
        private var debugDrawEnabled = false

        /** Outlines the view in red, for debugging. */
        fun enableDebugDraw(enable: Boolean) {
            debugDrawEnabled = enable
        }
    }
}
