package com.pspdfkit.internal.views.page

import android.graphics.Rect
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.utils.Size

/**
 * What a page layout is bound to: the document and the index of the page it shows, with what the
 * page's rendering leaves out or hands to views over the page (annotation object numbers), and
 * what the page view renders by: its zoom, whether and where it is visible, its render
 * configuration, and the key whose change renders the page afresh.
 */
data class State @JvmOverloads constructor(
    val document: InternalPdfDocument,
    val pageIndex: Int,
    /** The page's size in the layout at zoom 1. */
    val unscaledPageLayoutSize: Size = document.getPageSize(pageIndex),
    val zoom: Float = 1f,
    /** The annotation types that the configuration keeps off the page. */
    val userConfigExcludedAnnotationTypes: Set<AnnotationType> = emptySet(),
    /** The annotations whose rendering is turned off for a while (selected ones, shown by their views). */
    val tempExcludedAnnotations: List<Annotation> = emptyList(),
    val tempExcludedAnnotationObjectNumbers: List<Int> = emptyList(),
    /** The annotations that views over the page show rather than the page's rendering. */
    val overlayAnnotations: List<Int> = emptyList(),
    val pageRenderedAnnotations: List<Int> = emptyList(),
    val hasPageRenderedAnnotations: Boolean = true,
    val isOverlayRoutingSettled: Boolean = false,
    /** The annotation types that the page's rendering leaves to the views over it. */
    val rendererExcludedTypes: List<AnnotationType> = emptyList(),
    /** Whether the page shows its redactions as they will look once applied. */
    val isRedactionPreviewEnabled: Boolean = false,
    /** Whether some part of the page is on the screen. */
    val isPageVisible: Boolean = false,
    /** The part of the page layout on the screen, in its coordinates. */
    val localVisibleRect: Rect = Rect(),
    /** Changes whenever the page's rendered bitmaps are out of date (its annotations or form values changed). */
    val currentPageBitmapInvalidationKey: Int = 0,
    /** The paper colour and colour filters that the page renders with. */
    val pageRenderConfiguration: PageRenderConfiguration = PageRenderConfiguration.Builder().build(),
    /** Whether the page renders without its text layer (never here: the engine renders what the page holds). */
    val dontRenderText: Boolean = false,
) {
    /** The object numbers of the annotations that the page's renderings leave out (views over the page show them). */
    val pageExcludedAnnotations: List<Int>
        get() = (tempExcludedAnnotationObjectNumbers + overlayAnnotations).distinct()
}
