package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.utils.Size

/**
 * What a page layout is bound to: the document and the index of the page it shows, with what the
 * page's rendering leaves out or hands to views over the page (annotation object numbers).
 */
data class State @JvmOverloads constructor(
    val document: PdfDocument,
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
)
