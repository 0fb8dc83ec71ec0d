package com.pspdfkit.internal.views.annotations

import android.graphics.RectF
import android.view.View
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.ui.overlay.OverlayLayoutParams

/**
 * A view that shows one annotation over its page, laid out on the annotation's rectangle (its
 * [OverlayLayoutParams]); the selection moves and resizes it.
 */
interface AnnotationView<T : Annotation?> {
    /** The annotation that the view shows, or null while it is unbound. */
    var annotation: T?

    /** Scales the content with the selection, or null when only the bounding box changes. */
    val contentScaler: AnnotationContentScaler?
        get() = null

    /** The rectangle of the view in the page's PDF coordinates, which the selection changes in place. */
    val pageRect: PdfRect
        get() = (asView().layoutParams as OverlayLayoutParams).pageRect

    /** Whether the view edits its annotation when selected (an overlay view that only shows it is replaced by one that does). */
    val isEditable: Boolean
        get() = false

    fun asView(): View

    /** Hears that a view shows its annotation. */
    fun interface OnReadyForDisplayListener {
        fun onReadyForDisplay(view: AnnotationView<*>)
    }

    /** Calls [listener] once the view shows its annotation (at once, unless the view is still drawing it). */
    fun addOnReadyForDisplayListener(listener: OnReadyForDisplayListener) {
        listener.onReadyForDisplay(this)
    }

    /** Shows the annotation's current properties. */
    fun refresh()

    /**
     * The selection changed the view's rectangle; true when the annotation may take it at once,
     * false when it is to be applied later.
     */
    fun onSelectionChanged(offsets: RectF): Boolean = true

    /** Starts editing the annotation's text; true when the view has one to edit. */
    fun onEnterWritingMode(): Boolean = false

    fun onExitWritingMode() {}

    /** Takes the annotation's bounding box as the view's rectangle again. */
    fun refreshBoundingBox() {
        annotation?.boundingBox?.let { box -> pageRect.set(box) }
        asView().requestLayout()
    }

    /** The view joins a selection (or leaves it). */
    fun onEnterSelectionMode() {}

    fun onExitSelectionMode() {}

    /** Whether the view, selected, opens the soft keyboard (a free text being written). */
    fun hasSoftKeyboard(annotationCreated: Boolean): Boolean = false
}
