package com.pspdfkit.internal.views.page.pageview.data.providers

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.views.page.pageview.data.RenderedBitmapResult

/**
 * Passes straight through to renderFullPageUncached; onStep gets whatever results that function
 * reports.
 */
internal suspend fun FullPageRenderProvider.renderYieldingJob(
    renderOptions: InternalPageRenderConfig,
    onStep: (RenderedBitmapResult) -> Unit
): RenderedBitmapResult = renderFullPageUncached(renderOptions, onStep)
