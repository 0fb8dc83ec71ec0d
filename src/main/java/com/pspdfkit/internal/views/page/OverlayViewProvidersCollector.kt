/*
 * Receives lists of overlay view providers from a flow and hands each to the layout's overlay
 * container, discarding any list emitted while the page state is null.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.ui.overlay.OverlayViewProvider
import kotlinx.coroutines.flow.FlowCollector

/** @suppress */
internal class OverlayViewProvidersCollector(private val layout: PageLayout) : FlowCollector<List<OverlayViewProvider>> {

    override suspend fun emit(value: List<OverlayViewProvider>) {
        if (layout.mutablePageState.value == null) {
            return
        }
        layout.overlayViewsContainer.currentOverlayViewProviders = value
    }
}
