package com.pspdfkit.internal.annotations.clipboard

import android.content.Context
import android.graphics.PointF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.annotations.CopyPasteFeatures
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.undo.annotations.AnnotationAddRemoveEdit
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.undo.edit.CompoundEdit
import com.pspdfkit.utils.PdfLog
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Copies annotations to the process-wide [AnnotationClipboard] (as detached copies), cuts them from
 * the document, and pastes new copies of the clipboard's annotations onto a page of the document.
 * The document's annotation provider removes and adds them (on the engine), and each cut and paste
 * is handed to [onEditRecordedListener] as an edit that can be undone. The async variants do the
 * same off the main thread.
 */
class CopyPasteManagerImpl(
    context: Context,
    private val configuration: PdfConfiguration,
    private val onEditRecordedListener: OnEditRecordedListener,
) {
    init {
        Modules.getAnnotationClipboard().watchSystemClipboard(context)
    }

    @Volatile
    private var document: InternalPdfDocument? = null

    /** Annotations are copied and pasted when the configuration lets them be. */
    private val isEnabled: Boolean
        get() = configuration.isCopyPasteEnabled && CopyPasteFeatures.ANNOTATIONS in configuration.enabledCopyPasteFeatures

    fun setDocument(document: InternalPdfDocument?) {
        this.document = document
    }

    fun canPasteAnnotation(): Boolean = canPasteAnnotations()

    fun canPasteAnnotations(): Boolean =
        isEnabled && document != null && Modules.getAnnotationClipboard().currentAnnotations.isNotEmpty()

    fun copyAnnotation(annotation: Annotation): Boolean = copyAnnotations(listOf(annotation))

    /**
     * Puts copies of the annotations on the clipboard, in place of what it held. False, and the
     * clipboard unchanged, when copying is off, none is given, or one is of a kind that can't be copied.
     */
    fun copyAnnotations(annotations: List<Annotation>): Boolean {
        if (!isEnabled || annotations.isEmpty()) return false
        val copies = try {
            annotations.map { it.copy }
        } catch (e: UnsupportedOperationException) {
            PdfLog.w(LOG_TAG, e, "Annotations can't be copied.")
            return false
        }
        return Modules.getAnnotationClipboard().setCurrentAnnotations(copies)
    }

    fun copyAnnotationAsync(annotation: Annotation): Completable = copyAnnotationsAsync(listOf(annotation))

    fun copyAnnotationsAsync(annotations: List<Annotation>): Completable = completed("copied") { copyAnnotations(annotations) }

    fun cutAnnotation(annotation: Annotation): Boolean = cutAnnotations(listOf(annotation))

    /** Copies the annotations, then removes them from the document, as one edit. */
    fun cutAnnotations(annotations: List<Annotation>): Boolean {
        val document = document ?: return false
        val cut = annotations.toList()
        if (!copyAnnotations(cut)) return false
        cut.forEach { document.annotationProvider.removeAnnotationFromPage(it) }
        recordEdit(cut, false)
        return true
    }

    fun cutAnnotationAsync(annotation: Annotation): Completable = cutAnnotationsAsync(listOf(annotation))

    fun cutAnnotationsAsync(annotations: List<Annotation>): Completable = completed("cut") { cutAnnotations(annotations) }

    fun pasteAnnotation(pageIndex: Int): Annotation? = pasteAnnotations(pageIndex).firstOrNull()

    fun pasteAnnotation(pageIndex: Int, position: PointF): Annotation? = pasteAnnotations(pageIndex, position).firstOrNull()

    fun pasteAnnotationAsync(pageIndex: Int): Maybe<Annotation> = pasteAnnotationsAsync(pageIndex).flatMapMaybe { first(it) }

    fun pasteAnnotationAsync(pageIndex: Int, position: PointF): Maybe<Annotation> =
        pasteAnnotationsAsync(pageIndex, position).flatMapMaybe { first(it) }

    /** Pastes the copies where the clipboard's annotations were, moved into the page where they don't fit it. */
    fun pasteAnnotations(pageIndex: Int): List<Annotation> = paste(pageIndex, null)

    /** Pastes the copies centred on the position (in the page's PDF coordinates), moved into the page where they don't fit it. */
    fun pasteAnnotations(pageIndex: Int, position: PointF): List<Annotation> = paste(pageIndex, position)

    fun pasteAnnotationsAsync(pageIndex: Int): Single<List<Annotation>> =
        Single.fromCallable { pasteAnnotations(pageIndex) }.subscribeOn(Schedulers.io())

    fun pasteAnnotationsAsync(pageIndex: Int, position: PointF): Single<List<Annotation>> =
        Single.fromCallable { pasteAnnotations(pageIndex, position) }.subscribeOn(Schedulers.io())

    /**
     * Adds new copies of the clipboard's annotations to the page, as one edit, and returns them.
     * The copies move as one group: its centre onto the position, if one is given; then into the
     * page, as far as it fits. Nothing is pasted without a document, a page of that index, or a copy.
     */
    private fun paste(pageIndex: Int, position: PointF?): List<Annotation> {
        val document = document ?: return emptyList()
        if (!isEnabled || pageIndex < 0 || pageIndex >= document.pageCount) return emptyList()
        val pasted = Modules.getAnnotationClipboard().currentAnnotations.map { it.copy }
        if (pasted.isEmpty()) return pasted
        val boxes = pasted.map { it.boundingBox }
        val left = boxes.minOf { minOf(it.left, it.right) }
        val right = boxes.maxOf { maxOf(it.left, it.right) }
        val bottom = boxes.minOf { minOf(it.top, it.bottom) }
        val top = boxes.maxOf { maxOf(it.top, it.bottom) }
        val pageSize = document.getPageSize(pageIndex)
        val newLeft = fit(if (position == null) left else position.x - (right - left) / 2, right - left, pageSize.width)
        val newBottom = fit(if (position == null) bottom else position.y - (top - bottom) / 2, top - bottom, pageSize.height)
        for (annotation in pasted) {
            annotation.internal.setPageIndex(pageIndex)
            annotation.boundingBox = annotation.boundingBox.apply { offset(newLeft - left, newBottom - bottom) }
            document.annotationProvider.addAnnotationToPage(annotation)
        }
        recordEdit(pasted, true)
        return pasted
    }

    private fun recordEdit(annotations: List<Annotation>, added: Boolean) {
        val edits = annotations.map { AnnotationAddRemoveEdit(it, added) }
        onEditRecordedListener.onEditRecorded(edits.singleOrNull() ?: CompoundEdit(edits))
    }

    private companion object {
        const val LOG_TAG = "Nutri.CopyPasteManager"

        /** Where a side of [size] starting at [start] goes so that it lies on a page side of [pageSize]: its start wins when it is longer. */
        fun fit(start: Float, size: Float, pageSize: Float) = start.coerceAtMost(pageSize - size).coerceAtLeast(0f)

        fun first(annotations: List<Annotation>): Maybe<Annotation> =
            annotations.firstOrNull()?.let { Maybe.just(it) } ?: Maybe.empty()

        /** Completes off the main thread when the work succeeds, else fails. */
        fun completed(action: String, work: () -> Boolean): Completable =
            Completable.fromAction { check(work()) { "The annotations could not be $action." } }.subscribeOn(Schedulers.io())
    }
}
