/*
 * Carries a rendered bitmap with the options used to render it, plus flags for cache origin and
 * annotation content.
 */
package com.pspdfkit.internal.views.page.pageview.data

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap

internal class RenderedBitmapResult(
    val bitmap: ManagedBitmap,
    val renderOptions: InternalPageRenderConfig,
    val fromCache: Boolean = false,
    val containsAnnotations: Boolean = true,
)
