/*
 * Exposes the provider's uncached full-page render under another name, forwarding the render
 * options and per-step bitmap callback unchanged and returning its result.
 */
package com.pspdfkit.internal.views.page.pageview.data.providers

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.pspdfkit.internal.views.page.pageview.data.RenderedBitmapResult

internal suspend fun FullPageRenderProvider.renderYieldingJob(
    renderOptions: InternalPageRenderConfig,
    onStep: (ManagedBitmap) -> Unit
): RenderedBitmapResult = renderFullPageUncached(renderOptions, onStep)
