package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.RectF
import android.text.Editable
import android.text.TextWatcher
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener

/**
 * The text field of a free text annotation: what is written in it while it has the focus becomes
 * the annotation's text, an edit that can be undone.
 */
class FreeTextAnnotationView(context: Context) : BaseEditTextView(context) {
    /** The annotation that the field writes. */
    var annotation: FreeTextAnnotation? = null

    private var onEditRecordedListener: OnEditRecordedListener? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                val annotation = annotation ?: return
                val text = s?.toString() ?: return
                if (!hasFocus() || text == annotation.contents) {
                    return
                }
                val listener = onEditRecordedListener
                val recorder = listener?.let { AnnotationPropertyEditRecorder.forAnnotations(listOf(annotation), it) }
                recorder?.startRecording()
                annotation.contents = text
                recorder?.stopRecording()
            }
        })
    }

    fun setOnEditRecordedListener(listener: OnEditRecordedListener?) {
        onEditRecordedListener = listener
    }

    override fun getPdfRectToShow(): RectF? = annotation?.boundingBox
}
