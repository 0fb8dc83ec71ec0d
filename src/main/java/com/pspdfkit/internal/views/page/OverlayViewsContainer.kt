package com.pspdfkit.internal.views.page

import android.view.View
import com.pspdfkit.ui.overlay.OverlayViewProvider

/**
 * The views that the overlay view providers give for the page of a page layout, over the page; the
 * page layout places them by their overlay layout params.
 */
internal class OverlayViewsContainer(private val pageLayout: PageLayout) {
    private val views = mutableListOf<View>()

    /** The providers whose views the page shows; setting them replaces the views. */
    var currentOverlayViewProviders: List<OverlayViewProvider> = emptyList()
        set(value) {
            field = value
            views.forEach { pageLayout.removeView(it) }
            views.clear()
            val state = pageLayout.state ?: return
            for (provider in value) {
                for (view in provider.getViewsForPage(pageLayout.context, state.document, state.pageIndex)) {
                    views.add(view)
                    pageLayout.addView(view)
                }
            }
        }
}
