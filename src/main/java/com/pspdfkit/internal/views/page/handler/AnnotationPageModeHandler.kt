/*
 * Base class for annotation page mode handlers. It derives page layout, document, context and page
 * index from the attached special mode view and the annotating handler. Everything except context
 * reads through specialModeView, so those values stay null or fall back until onEnterMode stores
 * the view.
 */
package com.pspdfkit.internal.views.page.handler

import android.content.Context
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler
import com.pspdfkit.internal.views.page.PageEditor
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.SpecialModeView
import com.pspdfkit.internal.views.page.State
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

/**
 * Base handler with helper methods for annotation page mode.
 */
internal abstract class AnnotationPageModeHandler(val handler: AnnotatingSpecialModeHandler) : PageModeHandler {

    abstract val annotationTool: AnnotationTool

    abstract val annotationToolVariant: AnnotationToolVariant

    /**
     * Special mode view to which the page mode handler is attached.
     *
     * Can be null if not attached to the page.
     */
    var specialModeView: SpecialModeView? = null

    override fun onEnterMode(specialModeView: SpecialModeView) {
        this.specialModeView = specialModeView
    }

    /**
     * Null until onEnterMode has run, because it reads through specialModeView.
     */
    val pageLayout: PageLayout?
        get() = specialModeView?.parentView

    fun retainWithSpecialModeViewForRedraws() {
        specialModeView?.setRetainedPageModeHandler(this)
    }

    /**
     * Defaults to the current view, but an explicit view can be passed instead.
     */
    fun clearFromSpecialModeViewForRedraws(view: SpecialModeView? = specialModeView) {
        view?.clearRetainedPageModeHandler(this)
    }

    fun clearSelectedAnnotations() {
        pageLayout?.pageEditor?.clearSelection()
    }

    /**
     * as? yields null when the state's document is not an InternalPdfDocument.
     */
    val document: InternalPdfDocument?
        get() = pageLayout?.state?.document as? InternalPdfDocument

    val context: Context
        get() = handler.context

    val pageIndex: Int
        get() {
            // Falls back to 0 when no page layout or state is attached.
            val pageLayout = pageLayout
            return (pageLayout?.state?.pageIndex ?: 0)
        }
}
