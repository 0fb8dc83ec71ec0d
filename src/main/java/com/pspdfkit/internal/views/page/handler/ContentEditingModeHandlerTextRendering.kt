package com.pspdfkit.internal.views.page.handler

import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.pageview.data.OnPageRenderedListener
import com.pspdfkit.internal.views.page.pageview.data.RenderType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Function to refresh the page after content editing.
 *
 * @param document Document whose cache for this page is invalidated.
 * @param layout Layout whose rendering is refreshed.
 */
internal suspend fun ContentEditingModeHandler.refreshTextRendering(
    document: InternalPdfDocument,
    layout: PageLayout,
) {
    // Invalidated first so the refresh below renders this page anew rather than from the cache.
    document.invalidateCacheForPage(pageIndex)
    // The layout is refreshed on the main thread, while the invalidation above runs in the
    // caller's context.
    withContext(Dispatchers.Main) {
        layout.refreshRendering(
            object : OnPageRenderedListener {
                override fun onPageRendered(type: RenderType) {
                    // Nothing to do once the page has been rendered.
                }
            },
        )
    }
}
