package com.pspdfkit.internal.annotations.editors

import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.annotations.ParceledAnnotation
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.utilities.KeyboardUtils
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.utils.getSupportParcelable
import kotlinx.coroutines.runBlocking

/**
 * The dialog that an [AnnotationEditor] shows: it edits one annotation of the document screen's
 * fragment, whose edits it hands to the screen's undo history. The annotation is kept as a
 * [ParceledAnnotation], so that a restored editor finds it again.
 */
abstract class AnnotationEditorFragment : DialogFragment() {

    interface OnDismissListener {
        fun onEditorFragmentDismissed(fragment: AnnotationEditorFragment, immediate: Boolean)
    }

    /** The document screen's fragment whose annotation is edited. */
    protected var fragment: PdfFragment? = null
        private set
    protected var onEditRecordedListener: OnEditRecordedListener? = null
        private set
    private var onDismissListener: OnDismissListener? = null

    protected val document: InternalPdfDocument?
        get() = fragment?.document as? InternalPdfDocument
    protected val configuration
        get() = fragment?.configuration
    protected val annotationPreferences
        get() = fragment?.annotationPreferences
    protected val annotationConfiguration
        get() = fragment?.annotationConfiguration

    fun setOnDismissListener(listener: OnDismissListener?) {
        onDismissListener = listener
    }

    fun setFragment(fragment: PdfFragment, onEditRecordedListener: OnEditRecordedListener) {
        this.fragment = fragment
        this.onEditRecordedListener = onEditRecordedListener
    }

    fun bindAnnotation(annotation: Annotation) {
        arguments = Bundle().apply { putParcelable(ARG_ANNOTATION, ParceledAnnotation(annotation)) }
        onAnnotationBound(annotation)
    }

    /** Joins a restored editor to the (new) screen's fragment and its annotation; without the annotation, it closes. */
    fun restore(fragment: PdfFragment, onEditRecordedListener: OnEditRecordedListener) {
        setFragment(fragment, onEditRecordedListener)
        val annotation = document?.let { runBlocking { getAnnotation(it) } }
        if (annotation != null) onAnnotationBound(annotation) else dismissAllowingStateLoss()
    }

    /** The edited annotation in the document, or null when it is not there (any more). */
    suspend fun getAnnotation(document: InternalPdfDocument): Annotation? =
        arguments?.getSupportParcelable(ARG_ANNOTATION, ParceledAnnotation::class.java)?.getAnnotation(document)

    protected abstract fun onAnnotationBound(annotation: Annotation)

    protected fun hideKeyboard() {
        view?.let { KeyboardUtils.hideKeyboard(it) }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissListener?.onEditorFragmentDismissed(this, false)
    }

    private companion object {
        const val ARG_ANNOTATION = "AnnotationEditorFragment.Annotation"
    }
}
