package com.pspdfkit.internal.views.page.pageview.data.providers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

// Suspends until the number of visible-page renders in flight is above zero
// and returns that count.
internal suspend fun Flow<Int>.awaitVisibleRender(): Int {
    // first throws NoSuchElementException if the flow completes before any positive count arrives.
    return first { it > 0 }
}
