package com.pspdfkit.internal.views.page.pageview.data.providers

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import java.util.concurrent.CancellationException

// Watches for a visible render (on `state.document.renderingHelper.visibleFullPageRendersInFlight`) to
// be in flight while this provider's page is not visible now; when that happens, cancels
// `renderJob` so the visible-page render goes first. Returns once that cancellation is issued.
internal suspend fun FullPageRenderProvider.watchVisiblePageRender(renderJob: Job) {
    // Wait for a positive in-flight count while this page is hidden.
    state.document.renderingHelper.visibleFullPageRendersInFlight.first { it > 0 && !isPageVisibleNow() }
    // Cancels only renderJob; this watcher then returns normally. If the in-flight flow completes
    // before a match, first throws instead.
    renderJob.cancel(CancellationException("Yielded to a visible-page render"))
}
