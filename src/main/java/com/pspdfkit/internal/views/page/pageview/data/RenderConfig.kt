/*
 * Groups padding, re-render threshold and zoom debounce values for rendering.
 */
package com.pspdfkit.internal.views.page.pageview.data

internal data class RenderConfig(
    val paddingFactor: Float,
    val reRenderThreshold: Float,
    val zoomDebounceMs: Long,
)
