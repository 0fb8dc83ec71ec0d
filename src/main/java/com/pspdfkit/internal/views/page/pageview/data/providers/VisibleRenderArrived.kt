package com.pspdfkit.internal.views.page.pageview.data.providers

import kotlinx.coroutines.flow.first
import unnamed.RenderedAnnotationsFlow

// Suspends until the number of visible-page renders in flight is above zero
// and returns that count.
internal suspend fun RenderedAnnotationsFlow.awaitVisibleRender(): Int {
    // first throws NoSuchElementException if the flow completes before any positive count arrives.
    return first { it > 0 }
}
