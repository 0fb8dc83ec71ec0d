/*
 * Receives lists of drawable providers from a flow and stores each list on the layout, ignoring
 * any list emitted while the layout's page state is null.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.ui.drawable.PdfDrawableProvider
import kotlinx.coroutines.flow.FlowCollector

/** @suppress */
internal class DrawableProvidersCollector(private val layout: PageLayout) : FlowCollector<List<PdfDrawableProvider>> {

    override suspend fun emit(value: List<PdfDrawableProvider>) {
        if (layout.mutablePageState.value == null) {
            return
        }
        layout.drawableProviders = value
    }
}
