package com.pspdfkit.internal.views.page

import com.pspdfkit.annotations.Annotation

/**
 * Where a page's annotations go, computed off the main thread: the object numbers of the overlay
 * and the page-rendered annotations (sorted, without repeats), the overlay annotations that get a
 * visible view (by object number, in the provider's order), and whether any annotation is left for
 * the page's rendering.
 */
internal data class OverlayRefreshComputation(
    val overlayIds: List<Int>,
    val pageIds: List<Int>,
    val visibleOverlayById: Map<Int, Annotation>,
    val hasPageAnnotations: Boolean,
)
