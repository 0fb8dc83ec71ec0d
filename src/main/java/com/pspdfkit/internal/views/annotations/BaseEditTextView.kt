package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import androidx.appcompat.widget.AppCompatEditText

/**
 * A text field over a page that writes an annotation's text; while it has the focus, the page
 * keeps the text's rectangle on screen.
 */
abstract class BaseEditTextView(context: Context) : AppCompatEditText(context) {
    /** The page's editor of the annotation that the field writes. */
    interface EditTextViewListener {
        /** Whether the selection is being made again (the field is then left as it is). */
        val isReselecting: Boolean

        /** The index of the page whose annotation is written. */
        val editedPageIndex: Int

        /** Scrolls the page so that the rectangle (PDF coordinates) shows. */
        fun onScrollTo(pdfRect: RectF)
    }

    private var editTextViewListener: EditTextViewListener? = null

    fun setEditTextViewListener(listener: EditTextViewListener?) {
        editTextViewListener = listener
    }

    /** The rectangle (PDF coordinates) that is to stay on screen while writing, or null. */
    protected abstract fun getPdfRectToShow(): RectF?

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        val rect = getPdfRectToShow()
        if (focused && rect != null) {
            editTextViewListener?.onScrollTo(rect)
        }
    }
}
