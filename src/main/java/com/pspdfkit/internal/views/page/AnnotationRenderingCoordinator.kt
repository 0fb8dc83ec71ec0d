/*
 * Decides, for each annotation on one page, whether the page renderer or an overlay of Android
 * views draws it, and keeps both in step as annotations are disabled for editing, re-enabled,
 * updated, removed or reordered. Disabling and enabling go through the render tracker, whose
 * projection is written into the page layout state as temporary exclusions. Re-enabling then
 * either refreshes the annotation's overlay view or queues a page render. Page renders are queued
 * and handled one after another on the main-thread scope, and each optional callback runs on
 * completion, on cancellation, or when the binding is gone. Overlay rebuilds load the page's
 * annotations off the main thread, classify them, and apply the result only if the binding and
 * inputs are unchanged. onBindToPage has to run before this work takes effect, and recycle undoes
 * it.
 */
package com.pspdfkit.internal.views.page

import android.view.View
import android.view.ViewGroup
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.views.annotations.AnnotationView
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory
import com.pspdfkit.internal.views.annotations.RenderedMarkupAnnotationView
import com.pspdfkit.internal.views.page.AnnotationOverlayHeuristicsKt.shouldBeDisplayedInOverlayIfVisible
import com.pspdfkit.internal.views.page.helpers.OverlayModeUtils
import com.pspdfkit.internal.views.page.pageview.data.OnPageRenderedListener
import com.pspdfkit.internal.views.page.pageview.data.RenderType
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.EnumSet
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.resume

private const val TAG = "Nutri.AnnotRenderCoord"

/**
 * Coordinates annotation rendering for a single page.
 *
 * Each page can render annotations through two systems:
 * - [PageLayout]: the page renderer
 * - [AnnotationOverlayView]: Android [AnnotationView] layers for overlay-eligible types
 *
 * Page render refreshes are queued in [refreshPageRenderingQueue] and processed one at a time by
 * [startNextPageRenderingJob]; overlay rebuilds run in [refreshAnnotationsJob].
 */
internal class AnnotationRenderingCoordinator(
    private val pageLayout: PageLayout,
    private val annotationViewsFactory: AnnotationViewsFactory,
) : Recyclable {

    /**
     * Batched completion callback: invokes [onPageRendered] once [complete] has been called as
     * many times as [remaining] counts.
     */
    class PendingBatchCallback(
        private val remaining: AtomicInteger,
        private val onPageRendered: () -> Unit,
    ) {
        /**
         * Decrements first and fires only when the counter reaches exactly zero, so a batch
         * created with N fires once after N calls. Example: with AtomicInteger(2), the first call
         * leaves 1 and does nothing, and the second leaves 0 and fires. Any further calls drive
         * the counter below zero and never fire again.
         */
        fun complete() {
            if (remaining.decrementAndGet() == 0) {
                onPageRendered()
            }
        }
    }

    /**
     * Non-null only between onBindToPage and recycle. Together with a non-null page state it is
     * what isBoundToPage checks, so it gates overlay refreshes, Z-order jobs and page-render jobs.
     */
    private var pageUpdatedDispatcher: OnPageUpdatedDispatcher? = null
    /**
     * The latest overlay rebuild. refreshAnnotationOverlay cancels it before launching a new one,
     * and onAnnotationUpdated reads whether it is still active to decide whether to restart it.
     */
    private var refreshAnnotationsJob: Job? = null
    /**
     * Job of the page render now in flight. fireRequestCallbackIfOwned clears it only while it
     * still refers to the finishing job, so a newer job is never cleared by an older one.
     */
    private var refreshPageRenderingJob: Job? = null

    /**
     * Pending page-render requests. They are processed one at a time by [startNextPageRenderingJob].
     */
    private val refreshPageRenderingQueue = ArrayDeque<RefreshPageRenderingRequest>()

    /**
     * The request currently being processed by [refreshPageRenderingJob], or `null` when none is
     * in flight. If non-null when the binding is torn down, its callback is fired from
     * [fireAbandonedRenderCallbacks] so callers never hang indefinitely.
     */
    private var inFlightRenderRequest: RefreshPageRenderingRequest? = null
    /**
     * Views handed out by extractAnnotationIntoView that live outside the overlay.
     * findAnnotationView falls back to them, and recycle returns any that remain to the factory.
     */
    private val extractedAnnotationViews = mutableListOf<AnnotationView<*>>()

    /**
     * Holds the per-annotation disable state. Its projection is the set of temporary exclusions
     * that is mirrored into the page layout state.
     */
    private val annotationRenderTracker = AnnotationRenderTracker()

    /**
     * Batch callbacks of deferred enables, keyed by the annotation's tracking key. They are
     * completed once the annotation gets attached in [onAnnotationUpdated] or is removed.
     */
    private val pendingAttachmentCallbacks = mutableMapOf<String, PendingBatchCallback>()

    /**
     * Main-dispatcher scope with a SupervisorJob, so one failing child does not cancel its
     * siblings. recycle cancels only the children, which leaves the scope usable for a later
     * rebind.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Removing rather than reading means that a deferred batch callback is completed at most once
     * per key, whichever of enable, attachment, removal or recycle reaches it first.
     */
    private fun takeDeferredCallback(trackingKey: String): PendingBatchCallback? {
        return pendingAttachmentCallbacks.remove(trackingKey)
    }

    /**
     * Compares by identity: an unchanged result from withTempExcludedAnnotations is the same
     * instance, so updateState is called only when the projection actually changes the state.
     */
    private fun applyTrackedAnnotationProjection() {
        val state = pageLayout.state ?: return
        val projection = annotationRenderTracker.projection()
        if (state.withTempExcludedAnnotations(projection) !== state) {
            pageLayout.updateState { it.withTempExcludedAnnotations(projection) }
        }
    }

    /**
     * Ignored when there is no page state. The destination is computed before the state changes so
     * that the tracker records where the annotation was drawn. The annotation is then excluded and
     * removed from the overlay set in one state update, and an overlay-routed annotation also has
     * its overlay view refreshed with rendering off.
     */
    fun disableRenderingForAnnotation(annotation: Annotation) {
        if (pageLayout.state == null) return
        val destination = getAnnotationRenderDestination(annotation)
        annotationRenderTracker.disable(annotation, destination)
        pageLayout.updateState {
            it.withTempExcludedAnnotations(annotationRenderTracker.projection())
                .withoutOverlayAnnotation(annotation)
        }
        if (destination == AnnotationRenderDestination.OVERLAY) {
            annotationOverlayView.refreshAnnotation(annotation, false)
        }
    }

    /**
     * Disables each annotation, then leaves it to refreshRenderingForAnnotations to run the
     * callback either at once or after a queued render. Rendering of pages that are not visible is
     * not forced.
     */
    fun disableRenderingForAnnotations(annotations: List<Annotation>, callback: (() -> Unit)?) {
        for (annotation in annotations) {
            disableRenderingForAnnotation(annotation)
        }
        refreshRenderingForAnnotations(annotations, false, callback)
    }

    fun enableRenderingForAnnotation(annotation: Annotation) {
        // Annotations the tracker does not know are ignored, so enabling an annotation that was
        // never disabled does nothing.
        val trackedState = annotationRenderTracker.trackedStateFor(annotation) ?: return
        val trackingKey = annotationRenderTracker.trackingKeyFor(annotation)
        // Unsaved overlay annotations are enabled once they get attached.
        if (trackedState is AnnotationTrackingState.Editing &&
            annotation.objectNumber == Int.MIN_VALUE &&
            trackedState.destination == AnnotationRenderDestination.OVERLAY
        ) {
            annotationRenderTracker.deferEnableUntilAttachment(annotation, trackedState)
            applyTrackedAnnotationProjection()
            return
        }
        // Read before clear, which discards the tracked state.
        val wasAttachedAtDisable = trackedState.wasAttachedAtDisable
        annotationRenderTracker.clear(annotation)
        applyTrackedAnnotationProjection()
        // The destination is computed afresh rather than taken from the tracked state, so any
        // change of overlay types since the disable is honoured. usedPageRefreshDeferral is true
        // when an earlier enable already left this annotation pending attachment.
        completeEnableForDestination(
            annotation = annotation,
            destination = getAnnotationRenderDestination(annotation),
            wasAttachedAtDisable = wasAttachedAtDisable,
            callback = takeDeferredCallback(trackingKey),
            usedPageRefreshDeferral = trackedState is AnnotationTrackingState.PendingAttachment,
        )
    }

    fun enableRenderingForAnnotations(annotations: List<Annotation>, callback: (() -> Unit)?) {
        // Keys have to be collected before the loop below, because enableRenderingForAnnotation
        // moves each matching annotation out of the Editing state, after which this filter would
        // no longer match it.
        val deferredKeys = if (callback != null) {
            annotations.filter { annotation ->
                val trackedState = annotationRenderTracker.trackedStateFor(annotation)
                trackedState is AnnotationTrackingState.Editing &&
                    annotation.objectNumber == Int.MIN_VALUE &&
                    trackedState.destination == AnnotationRenderDestination.OVERLAY
            }.map { annotationRenderTracker.trackingKeyFor(it) }
        } else {
            emptyList()
        }
        for (annotation in annotations) {
            enableRenderingForAnnotation(annotation)
        }
        if (callback != null && deferredKeys.isNotEmpty()) {
            // The callback fires once all deferred enables of this batch have completed.
            val batchCallback = PendingBatchCallback(AtomicInteger(deferredKeys.size), callback)
            // Every deferred key maps to the same batch object, and each later
            // takeDeferredCallback for one of the keys completes it once. Example: two unsaved
            // overlay annotations give a counter of 2, and the callback fires after both have been
            // attached or removed.
            for (trackingKey in deferredKeys) {
                pendingAttachmentCallbacks[trackingKey] = batchCallback
            }
            // The caller's callback is not passed here, because it now belongs to the batch and
            // fires only when the deferred enables finish.
            refreshRenderingForAnnotations(annotations, true, null)
            return
        }
        refreshRenderingForAnnotations(annotations, true, callback)
    }

    /**
     * Returns without further work when there is no page state or when the annotation is still
     * excluded from rendering, for example by another tracked disable.
     */
    private fun completeEnableForDestination(
        annotation: Annotation,
        destination: AnnotationRenderDestination,
        wasAttachedAtDisable: Boolean,
        callback: PendingBatchCallback?,
        usedPageRefreshDeferral: Boolean,
    ) {
        val state = pageLayout.state ?: return
        if (state.isExcludedFromRendering(annotation)) return

        // Only overlay annotations join the state's overlay set here. Page annotations leave the
        // state unchanged, and the identity check below then skips the update.
        val updatedState = when (destination) {
            AnnotationRenderDestination.OVERLAY -> state.withOverlayAnnotation(annotation)
            AnnotationRenderDestination.PAGE -> state
        }
        if (updatedState !== state) {
            pageLayout.updateState { updatedState }
        }

        when (destination) {
            AnnotationRenderDestination.OVERLAY -> completeOverlayEnable(
                annotation = annotation,
                wasAttachedAtDisable = wasAttachedAtDisable,
                callback = callback,
                usedPageRefreshDeferral = usedPageRefreshDeferral,
            )
            AnnotationRenderDestination.PAGE -> completePageEnable(
                wasAttachedAtDisable = wasAttachedAtDisable,
                callback = callback,
            )
        }
    }

    /**
     * Overlay-annotation enable completion. Waits for a page render first when the enable was
     * deferred until attachment of an annotation that was attached when it got disabled.
     */
    private fun completeOverlayEnable(
        annotation: Annotation,
        wasAttachedAtDisable: Boolean,
        callback: PendingBatchCallback?,
        usedPageRefreshDeferral: Boolean,
    ) {
        // Example: an annotation that was attached when disabled and was later left pending
        // attachment has its overlay view refreshed and its callback completed only inside the
        // render callback, that is, after the queued page render has been processed.
        val requiresRenderRefresh = usedPageRefreshDeferral && wasAttachedAtDisable
        if (requiresRenderRefresh) {
            refreshPageRendering(requiresPageRender = true, forceRenderNotVisiblePages = false) {
                annotationOverlayView.refreshAnnotation(annotation, true)
                callback?.complete()
            }
            return
        }
        annotationOverlayView.refreshAnnotation(annotation, true)
        callback?.complete()
    }

    /**
     * Page-rendered annotation enable completion. Annotations that were attached when they got
     * disabled only need a page render if a [callback] waits for it.
     */
    private fun completePageEnable(
        wasAttachedAtDisable: Boolean,
        callback: PendingBatchCallback?,
    ) {
        // An attached page annotation with no waiting callback returns without a render. An
        // annotation that was not attached when disabled always queues a render, even without a
        // callback.
        if (wasAttachedAtDisable && callback == null) {
            return
        }
        refreshPageRendering(requiresPageRender = true, forceRenderNotVisiblePages = false) {
            callback?.complete()
        }
    }

    /**
     * Runs from the factory's listener. It acts only while bound, only for annotations of this
     * page, and only when the existing overlay view uses a render strategy the factory no longer
     * accepts. Such a view is swapped by upgradeAnnotationView.
     */
    private fun handleApStreamDetected(annotation: Annotation) {
        if (!isBoundToPage()) return
        val state = pageLayout.state ?: return
        if (annotation.pageIndex != state.pageIndex) return

        val existingView = annotationOverlayView.findAnnotationView(annotation) ?: return
        if (annotationViewsFactory.isAnnotationViewCompatibleWithAnnotationRenderStrategy(existingView)) {
            return
        }

        upgradeAnnotationView(annotation, existingView)
    }

    private fun isBoundToPage(): Boolean = pageUpdatedDispatcher != null && pageLayout.state != null

    /**
     * Fires the in-flight callback first and then drains the queue in FIFO order.
     * inFlightRenderRequest is cleared before its callback is invoked, so the job's completion
     * handler later finds no owner and does not fire it again. Each callback sits in its own
     * try/catch so that one throwing does not stop the rest.
     */
    private fun fireAbandonedRenderCallbacks() {
        inFlightRenderRequest?.let { request ->
            inFlightRenderRequest = null
            try {
                request.callback?.invoke()
            } catch (t: Throwable) {
                PdfLog.e(TAG, "onPageRendered callback threw during abandon: ${t.message}", t)
            }
        }
        while (true) {
            val request = refreshPageRenderingQueue.removeFirstOrNull() ?: break
            try {
                request.callback?.invoke()
            } catch (t: Throwable) {
                PdfLog.e(TAG, "onPageRendered callback threw during drain: ${t.message}", t)
            }
        }
    }

    /**
     * Called from the job's completion handler, whether the job finished normally, failed or was
     * cancelled. The identity checks make it do nothing for a request or job that
     * fireAbandonedRenderCallbacks or a newer job has already taken over. In every case it then
     * moves on to the next queued request.
     */
    private fun fireRequestCallbackIfOwned(
        request: RefreshPageRenderingRequest,
        job: Job,
    ) {
        if (inFlightRenderRequest === request) {
            inFlightRenderRequest = null
            try {
                request.callback?.invoke()
            } catch (t: Throwable) {
                PdfLog.e(TAG, "onPageRendered callback threw: ${t.message}", t)
            }
        }
        if (refreshPageRenderingJob === job) {
            refreshPageRenderingJob = null
        }
        startNextPageRenderingJob()
    }

    private fun getAnnotationRenderDestination(annotation: Annotation): AnnotationRenderDestination {
        return getAnnotationRenderDestination(annotation, overlayAnnotationTypes)
    }

    /**
     * Overlay if the heuristic accepts the annotation for the given types, otherwise page. The
     * two-argument form lets an overlay refresh classify with the type set it pinned at launch
     * rather than the current one.
     */
    private fun getAnnotationRenderDestination(
        annotation: Annotation,
        overlaidTypes: EnumSet<AnnotationType>,
    ): AnnotationRenderDestination {
        return when {
            shouldBeDisplayedInOverlayIfVisible(annotation, overlaidTypes) -> AnnotationRenderDestination.OVERLAY
            else -> AnnotationRenderDestination.PAGE
        }
    }

    private fun Annotation.getAttachedOverlayIdOrNull(): Int? {
        // Object number of an attached annotation, used as its overlay id. It is null for
        // unattached annotations and for those whose object number is Int.MIN_VALUE, which the
        // code treats as not yet assigned.
        return if (isAttached && objectNumber != Int.MIN_VALUE) objectNumber else null
    }

    /**
     * Brings views to the front in iteration order, so the last annotation ends on top. Rendered
     * markup views are skipped and keep their position, and annotations without a view are
     * ignored.
     */
    private fun bringOverlayViewsToFrontInOrder(annotations: Iterable<Annotation>) {
        annotations
            .asSequence()
            .mapNotNull { annotationOverlayView.findAnnotationView(it) }
            .filterNot { it is RenderedMarkupAnnotationView }
            .forEach { annotationView ->
                annotationView.asView().bringToFront()
            }
    }

    /**
     * Has to precede any work that checks isBoundToPage. The overlay view stays invisible until
     * onPageLayoutRendered makes it visible.
     */
    fun onBindToPage(pageUpdatedDispatcher: OnPageUpdatedDispatcher) {
        this.pageUpdatedDispatcher = pageUpdatedDispatcher

        // Reset overlay routing settlement for the new binding; the overlay refresh started
        // below settles it again.
        pageLayout.updateState { it.withOverlayRoutingSettled(false) }

        // A View can have only one parent, so it is removed from any previous parent before
        // addView, which would otherwise throw.
        annotationOverlayView.also {
            it.visibility = View.INVISIBLE
            (it.parent as? ViewGroup)?.removeView(it)
            pageLayout.addView(it)
        }

        annotationViewsFactory.addApStreamDetectedListener(apStreamDetectedListener)
        // Routing was just reset to unsettled, so this publishes the user-excluded types plus the
        // overlay types until the refresh below settles routing.
        updateRendererExcludedTypes()
        refreshAnnotationOverlay()
    }

    fun onPageLayoutRendered() {
        // From here on, setAnnotationOverlayEnabled applies visibility directly instead of only
        // storing the flag.
        initialPageRendered = true
        annotationOverlayView.visibility = if (annotationOverlayEnabled) View.VISIBLE else View.INVISIBLE
        annotationOverlayView.requestLayout()
    }

    override fun recycle() {
        // Clearing the dispatcher first makes isBoundToPage false, so any later queue processing
        // only fires callbacks. The state reset further down means a rebind starts with no
        // exclusions, no routing ids and unsettled routing.
        pageUpdatedDispatcher = null
        initialPageRendered = false
        annotationRenderTracker.clearAll()
        // Pending deferred enables are completed so their batch callbacks still fire.
        val pendingCallbacks = pendingAttachmentCallbacks.values.toList()
        pendingAttachmentCallbacks.clear()
        pendingCallbacks.forEach { pending ->
            try {
                pending.complete()
            } catch (t: Throwable) {
                PdfLog.e(TAG, "Deferred enable callback threw during recycle: ${t.message}", t)
            }
        }
        overlayOrderRefreshPending = false
        // Whichever runs first, the cancelled render job's completion handler or
        // fireAbandonedRenderCallbacks, finds inFlightRenderRequest set and clears it, so that
        // callback fires once.
        scope.coroutineContext.cancelChildren()
        // Fire any registered render callbacks so callers never hang.
        fireAbandonedRenderCallbacks()
        pageLayout.updateState {
            it.withClearedTempExclusions()
                .withClearedOverlayAnnotations()
                .withPageRenderedAnnotations(emptyList())
                .withOverlayRoutingSettled(false)
        }
        annotationViewsFactory.removeApStreamDetectedListener(apStreamDetectedListener)
        annotationOverlayView.recycle()
        pageLayout.removeView(annotationOverlayView)
        // Views still extracted at recycle time are handed back to the factory.
        extractedAnnotationViews.forEach { annotationView ->
            annotationViewsFactory.recycleAnnotationView(annotationView)
        }
        extractedAnnotationViews.clear()
    }

    fun createAnnotationView(annotation: Annotation): AnnotationView<*> {
        return annotationViewsFactory.createAnnotationView(annotation)
    }

    /**
     * Takes the annotation's view out of the overlay. An editable one is reused as it is, and any
     * other is recycled and replaced by a new editable view.
     */
    fun extractAnnotationIntoView(annotation: Annotation): AnnotationView<*> {
        val extractedView = annotationOverlayView.extractAnnotationFromOverlay(annotation)
        val annotationView = if (extractedView != null && extractedView.isEditable) {
            extractedView
        } else {
            // Non-editable overlay views are replaced by an editable one.
            if (extractedView != null) {
                // recycleAnnotationView also drops the view from extractedAnnotationViews.
                recycleAnnotationView(extractedView)
            }
            annotationViewsFactory.createEditableAnnotationView(annotation)
        }
        // Prevents the same view from being listed twice when it is extracted again.
        if (!extractedAnnotationViews.contains(annotationView)) {
            extractedAnnotationViews.add(annotationView)
        }
        return annotationView
    }

    /**
     * Overlay views take precedence. Extracted ones are matched by identity of the annotation, not
     * by equality.
     */
    fun findAnnotationView(annotation: Annotation): AnnotationView<*>? {
        return annotationOverlayView.findAnnotationView(annotation)
            ?: extractedAnnotationViews.firstOrNull { it.annotation === annotation }
    }

    fun recycleAnnotationView(annotationView: AnnotationView<*>) {
        annotationViewsFactory.recycleAnnotationView(annotationView)
        extractedAnnotationViews.remove(annotationView)
    }

    /**
     * Requests a page render. When [requiresPageRender] is `false`, the page-updated dispatcher
     * is notified and [callback] is invoked right away. Otherwise the request is queued and
     * [callback] is invoked once the queued request has been processed.
     */
    private fun refreshPageRendering(
        requiresPageRender: Boolean,
        forceRenderNotVisiblePages: Boolean,
        callback: (() -> Unit)?,
    ) {
        // Fast path: nothing is queued, so this callback can run before renders that are already
        // waiting in the queue.
        if (!requiresPageRender) {
            pageLayout.state?.let { s ->
                pageUpdatedDispatcher?.notifyPageUpdated(s.pageIndex)
            }
            callback?.let {
                try {
                    it.invoke()
                } catch (t: Throwable) {
                    PdfLog.e(TAG, "onPageRendered callback threw on fast path: ${t.message}", t)
                }
            }
            return
        }

        // A new job starts only when none is active. Otherwise fireRequestCallbackIfOwned picks
        // this request up when the current job completes.
        refreshPageRenderingQueue.addLast(RefreshPageRenderingRequest(forceRenderNotVisiblePages, callback))
        if (refreshPageRenderingJob?.isActive != true) {
            startNextPageRenderingJob()
        }
    }

    private var refreshOverlayOrderJob: Job? = null
    /**
     * Set by every request and cleared at the start of each loop pass, so requests that arrive
     * during a pass cause one more pass rather than a new job.
     */
    private var overlayOrderRefreshPending = false

    /**
     * Batches annotation overlay Z-order updates so that rapid requests collapse into a single
     * overlay reordering.
     */
    private fun scheduleOverlayOrderRefresh() {
        // The pending flag is set before the active check, so a job that is already running sees
        // the request.
        if (!isBoundToPage()) return
        overlayOrderRefreshPending = true
        if (refreshOverlayOrderJob?.isActive == true) return

        refreshOverlayOrderJob = scope.launch {
            try {
                while (overlayOrderRefreshPending && isBoundToPage()) {
                    overlayOrderRefreshPending = false
                    val currentPageLayout = pageLayout
                    val s = currentPageLayout.state ?: break
                    // Annotations are loaded on the default dispatcher, and the views are
                    // reordered back on the main thread.
                    val annotations = withContext(Dispatchers.Default) {
                        s.document.annotationProvider.getAnnotations(s.pageIndex)
                    }
                    withContext(Dispatchers.Main) {
                        refreshAnnotationOverlayOrder(annotations)
                    }
                }
            } catch (ce: CancellationException) {
                // Cancellation is rethrown so the job ends as cancelled instead of being logged as
                // an error.
                throw ce
            } catch (t: Throwable) {
                PdfLog.e(TAG, t, "Error loading annotations for overlay ordering")
            } finally {
                // Cleared before the re-check, because this job is still active inside finally and
                // would otherwise make the nested call return early.
                refreshOverlayOrderJob = null
                // A new request may have arrived while the last reordering was running.
                if (overlayOrderRefreshPending && isBoundToPage()) {
                    scheduleOverlayOrderRefresh()
                }
            }
        }
    }

    /**
     * Processes the next queued page-render request. If the binding is gone, all pending
     * callbacks are fired instead. Pages that are not visible to the user are only rendered
     * when the request asks for it; the request's callback fires once the job completes.
     */
    private fun startNextPageRenderingJob() {
        if (!isBoundToPage()) {
            fireAbandonedRenderCallbacks()
            return
        }
        // An empty queue ends the chain, and the next refreshPageRendering starts it again.
        // Without page state the popped request is dropped.
        val request = refreshPageRenderingQueue.removeFirstOrNull() ?: return
        val s = pageLayout.state ?: return
        val pageIndex = s.pageIndex

        // Set before launch so fireAbandonedRenderCallbacks can find the request even if the job
        // is cancelled before it runs.
        inFlightRenderRequest = request
        val job = scope.launch {
            try {
                // The dispatcher is notified even when the render below is skipped.
                pageUpdatedDispatcher?.notifyPageUpdated(pageIndex)

                try {
                    val renderEligible = pageLayout.isPageVisibleToUser || request.forceRenderNotVisiblePages
                    if (!renderEligible) {
                        // Returning early still completes the job, so the callback fires without a
                        // render.
                        return@launch
                    }

                    // Suspend until the page rendering completes.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        pageLayout.refreshRendering(object : OnPageRenderedListener {
                            override fun onPageRendered(type: RenderType) {
                                continuation.resume(Unit)
                            }
                        })
                    }
                } catch (ise: IllegalStateException) {
                    PdfLog.w(TAG, "Attempted to refresh page render after rebinding...")
                }
            } catch (t: Throwable) {
                PdfLog.e(TAG, "Error refreshing page rendering: ${t.message}", t)
            }
        }
        // Assigned after launch. The completion handler compares against this job by identity.
        refreshPageRenderingJob = job

        // Runs on normal completion, failure or cancellation, which fires the request's callback
        // and starts the next one.
        job.invokeOnCompletion { _ ->
            fireRequestCallbackIfOwned(request, job)
        }
    }

    fun isAnnotationInteractable(annotation: Annotation): Boolean {
        if (annotationOverlayEnabled) return true

        // Without the overlay only page-rendered annotations can be interacted with.
        return getAnnotationRenderDestination(annotation) == AnnotationRenderDestination.PAGE
    }

    fun setAnnotationOverlayEnabled(annotationOverlayEnabled: Boolean) {
        // The stored flag is always updated, but visibility is applied only after the first page
        // render; before that, onPageLayoutRendered applies the stored value.
        if (this.annotationOverlayEnabled == annotationOverlayEnabled) return
        this.annotationOverlayEnabled = annotationOverlayEnabled
        if (initialPageRendered) {
            annotationOverlayView.visibility = if (annotationOverlayEnabled) View.VISIBLE else View.INVISIBLE
        }
    }

    fun getRenderDestination(annotation: Annotation): AnnotationRenderDestination? {
        // Null while unbound, so callers can tell that no routing applies.
        if (!isBoundToPage()) return null
        return getAnnotationRenderDestination(annotation)
    }

    fun onAnnotationRemoved(annotation: Annotation) {
        // The key is taken before the tracker entry is cleared. Completing the pending batch
        // callback lets a batch count down when an annotation disappears before it was attached.
        val removedKey = annotationRenderTracker.trackingKeyFor(annotation)
        annotationRenderTracker.clear(annotation)
        takeDeferredCallback(removedKey)?.complete()
        pageLayout.updateState {
            it.withTempExcludedAnnotations(annotationRenderTracker.projection())
                .withoutOverlayAnnotation(annotation)
        }
        annotationViewsFactory.invalidateApStreamCache(annotation)
    }

    /**
     * Updates tracking, state, overlay and page rendering for an updated annotation on this page.
     */
    fun onAnnotationUpdated(annotation: Annotation) {
        val s = pageLayout.state ?: return
        if (annotation.pageIndex != s.pageIndex) return

        // Invalidated before the overlay view is refreshed further down.
        annotationViewsFactory.invalidateApStreamCache(annotation)

        when (val trackedState = annotationRenderTracker.trackedStateFor(annotation)) {
            is AnnotationTrackingState.Editing -> {
                // When the tracker reports that an object number was assigned during editing, its
                // snapshot has changed, so the projection is written again.
                if (annotationRenderTracker.updateEditingSnapshotIfObjectNumberWasAssigned(annotation, trackedState)) {
                    applyTrackedAnnotationProjection()
                }
            }
            is AnnotationTrackingState.PendingAttachment -> {
                // The deferred enable completes once the annotation is attached with an object number.
                if (annotation.objectNumber == Int.MIN_VALUE || !annotation.isAttached) {
                    // Still unsaved or unattached: the tracker only keeps the newer annotation
                    // reference and stays pending.
                    annotationRenderTracker.updateAnnotationReference(annotation)
                } else {
                    val afterSaveKey = annotationRenderTracker.trackingKeyFor(annotation)
                    annotationRenderTracker.clear(annotation)
                    applyTrackedAnnotationProjection()
                    // Uses the destination recorded at disable time rather than a fresh one, and
                    // passes usedPageRefreshDeferral as true, so a view that was attached when
                    // disabled waits for a page render before its overlay refresh.
                    completeEnableForDestination(
                        annotation = annotation,
                        destination = trackedState.destination,
                        wasAttachedAtDisable = trackedState.wasAttachedAtDisable,
                        callback = takeDeferredCallback(afterSaveKey),
                        usedPageRefreshDeferral = true,
                    )
                    // Returns so that the general routing below does not run again for this
                    // update.
                    return
                }
            }
            null -> Unit
        }

        val currentState = pageLayout.state ?: return

        // Read before anything below can start a new refresh, so it reflects only a refresh that
        // was already running when the update arrived.
        val refreshedOverlaySnapshot = refreshAnnotationsJob?.isActive == true
        val destination = getAnnotationRenderDestination(annotation)
        // Example: an attached overlay-routed annotation that is not excluded joins the overlay
        // set, while the same annotation disabled for editing or detached leaves it.
        val shouldDisplayInOverlay = annotation.isAttached &&
            !currentState.isExcludedFromRendering(annotation) &&
            destination == AnnotationRenderDestination.OVERLAY
        val updatedState = if (shouldDisplayInOverlay) {
            currentState.withOverlayAnnotation(annotation)
        } else {
            currentState.withoutOverlayAnnotation(annotation)
        }
        if (updatedState !== currentState) {
            pageLayout.updateState { updatedState }
            // Overlay membership changed, so republish the excluded types to the renderer.
            updateRendererExcludedTypes()
        }
        when (destination) {
            AnnotationRenderDestination.OVERLAY -> {
                // Captured before refreshAnnotation so that a view first added by this update can
                // be told apart; only then is the Z-order refresh scheduled.
                val hadExistingOverlayView = annotationOverlayView.findAnnotationView(annotation) != null
                annotationOverlayView.refreshAnnotation(annotation, shouldDisplayInOverlay)
                if (shouldDisplayInOverlay && !hadExistingOverlayView) {
                    scheduleOverlayOrderRefresh()
                }
                // Restart the overlay refresh if one was already running when this update arrived.
                if (refreshedOverlaySnapshot) {
                    refreshAnnotationOverlay()
                }
            }
            AnnotationRenderDestination.PAGE -> {
                // Excluded annotations that were not attached when disabled have nothing to re-render.
                if (currentState.isExcludedFromRendering(annotation) &&
                    annotationRenderTracker.trackedStateFor(annotation)?.wasAttachedAtDisable == false
                ) {
                    return
                }
                // The page renderer redraws without a completion listener, and the overlay is
                // rebuilt so that the routing ids in the state catch up.
                pageLayout.refreshRendering(null)
                refreshAnnotationOverlay()
            }
        }
    }

    fun onAnnotationZOrderChanged(annotations: List<Annotation>) {
        // Overlay views are reordered at once. Page-drawn annotations also get a render, forced
        // even on pages that are not visible.
        refreshAnnotationOverlayOrder(annotations)
        refreshRenderingForAnnotations(annotations, forceRenderNotVisiblePages = true, callback = null)
    }

    fun refreshRenderingForAnnotations(
        annotations: List<Annotation>,
        forceRenderNotVisiblePages: Boolean = false,
        callback: (() -> Unit)? = null,
    ) {
        // Without page state, the callback fires immediately and its exceptions are logged.
        val s = pageLayout.state
        if (s == null) {
            try {
                callback?.invoke()
            } catch (t: Throwable) {
                PdfLog.e(TAG, "onPageRendered callback threw without page state: ${t.message}", t)
            }
            return
        }

        // A page render is only needed when at least one annotation is rendered by the page renderer.
        val needsPageRender = annotations.any { annotation ->
            !s.isExcludedFromRendering(annotation) &&
                getAnnotationRenderDestination(annotation) == AnnotationRenderDestination.PAGE
        }
        // Example: if every annotation is either excluded or overlay-routed, needsPageRender is
        // false, so the dispatcher is notified and the callback runs at once. One non-excluded
        // page annotation queues a render instead.
        refreshPageRendering(
            requiresPageRender = needsPageRender,
            forceRenderNotVisiblePages = forceRenderNotVisiblePages,
            callback = callback,
        )
    }

    private fun refreshAnnotationOverlay() {
        if (!isBoundToPage()) return

        // Only the latest refresh survives, because the previous job is cancelled first.
        refreshAnnotationsJob?.cancel()
        refreshAnnotationsJob = scope.launch {
            try {
                // State captured at launch is compared with the current state after the background
                // work, to detect a rebind or a changed page.
                val s = pageLayout.state ?: return@launch
                // Pin the overlay types at launch so the whole refresh uses a consistent set.
                val refreshOverlaidTypes = EnumSet.copyOf(overlayAnnotationTypes)

                val computation = withContext(Dispatchers.Default) {
                    val annotations = s.document.annotationProvider.getAnnotations(s.pageIndex)
                    // Launched in the coordinator scope rather than as part of this computation,
                    // so cancelling this refresh does not stop the prewarming; recycle's
                    // cancelChildren does.
                    scope.launch {
                        annotationViewsFactory.prewarmAppearanceStreamCache(annotations)
                    }
                    computeOverlayRefreshComputation(s, annotations, refreshOverlaidTypes)
                }

                withContext(Dispatchers.Main) {
                    // The result is dropped when the binding, page or document no longer matches.
                    if (!isBoundToPage()) return@withContext
                    val currentState = pageLayout.state ?: return@withContext
                    if (currentState.pageIndex != s.pageIndex || currentState.document != s.document) {
                        return@withContext
                    }
                    // Start over if the inputs of the computation changed in the meantime.
                    if (overlayAnnotationTypes != refreshOverlaidTypes) {
                        refreshAnnotationOverlay()
                        return@withContext
                    }
                    if (currentState.tempExcludedAnnotations != s.tempExcludedAnnotations) {
                        refreshAnnotationOverlay()
                        return@withContext
                    }

                    // Ids shown in the overlay view now, compared with the visible ids just
                    // computed. Overlay annotations that are excluded are missing from the new
                    // set.
                    val existingOverlayIds = annotationOverlayView.getAnnotations()
                    val newOverlayIds = computation.visibleOverlayById.keys
                    val overlayIdsChanged = currentState.overlayAnnotations != computation.overlayIds
                    val pageIdsChanged = currentState.pageRenderedAnnotations != computation.pageIds
                    val wasRoutingSettled = currentState.isOverlayRoutingSettled

                    // Marks routing settled. The first settle after a bind or a type change always
                    // republishes the excluded types below, because wasRoutingSettled was false.
                    pageLayout.updateState {
                        it.withOverlayAnnotations(computation.overlayIds)
                            .withPageRenderedAnnotations(computation.pageIds)
                            .withHasPageRenderedAnnotations(computation.hasPageAnnotations)
                            .withOverlayRoutingSettled(true)
                    }

                    // Only push the excluded types to the renderer when the routing changed.
                    if (overlayIdsChanged || pageIdsChanged || !wasRoutingSettled) {
                        updateRendererExcludedTypes()
                    }

                    // The overlay views are touched only when the set of visible ids differs.
                    // Views whose ids disappeared are removed, and every visible annotation is
                    // refreshed, not only new ones.
                    if (existingOverlayIds != newOverlayIds) {
                        existingOverlayIds
                            .asSequence()
                            .filter { it !in newOverlayIds }
                            .forEach { annotationOverlayView.removeAnnotation(it) }

                        computation.visibleOverlayById.values.forEach { annotation ->
                            val enableRendering = !currentState.isExcludedFromRendering(annotation)
                            annotationOverlayView.refreshAnnotation(annotation, enableRendering)
                        }
                        bringOverlayViewsToFrontInOrder(computation.visibleOverlayById.values)

                        // Example: after the first page render, a first settle whose page ids
                        // changed queues a forced re-render; otherwise the call only notifies the
                        // dispatcher.
                        val shouldReRender = initialPageRendered && !wasRoutingSettled && pageIdsChanged
                        refreshPageRendering(shouldReRender, true, null)
                    }
                }
            } catch (ce: CancellationException) {
                // Rethrown so that cancellation by a newer refresh is not logged.
                throw ce
            } catch (t: Throwable) {
                PdfLog.e(TAG, t, "Error loading annotations for overlay")
                // Routing is marked settled even on failure, so the state does not stay unsettled
                // after an error.
                pageLayout.updateState { it.withOverlayRoutingSettled(true) }
            } finally {
                // A newer refresh may already have replaced this job.
                if (refreshAnnotationsJob === coroutineContext[Job]) {
                    refreshAnnotationsJob = null
                }
            }
        }
    }

    /**
     * Keeps only overlay-routed annotations that are not excluded, in the given order, so the last
     * one in the list ends on top.
     */
    private fun refreshAnnotationOverlayOrder(annotations: List<Annotation>) {
        val s = pageLayout.state ?: return
        val orderedOverlayAnnotations = annotations
            .asSequence()
            .filter { annotation ->
                !s.isExcludedFromRendering(annotation) &&
                    getAnnotationRenderDestination(annotation) == AnnotationRenderDestination.OVERLAY
            }
            .toList()
        bringOverlayViewsToFrontInOrder(orderedOverlayAnnotations)
    }

    /**
     * Returns extracted annotation views to the overlay where possible; all other views are recycled.
     */
    fun returnAnnotationViewsToPage(
        annotationViews: List<AnnotationView<*>>,
        forcePageRendering: Boolean,
    ) {
        if (!isBoundToPage()) return
        val s = pageLayout.state ?: return

        var anyReturnedToOverlay = false

        annotationViews.forEach { annotationView ->
            extractedAnnotationViews -= annotationView
            val annotation = annotationView.annotation
            // A view goes back to the overlay only if its annotation is attached, not excluded and
            // overlay-routed, and page rendering is not forced. A returned view whose render
            // strategy the factory rejects is then upgraded.
            val restoredToOverlay =
                if (annotation?.isAttached == true &&
                    !s.isExcludedFromRendering(annotation) &&
                    getAnnotationRenderDestination(annotation) == AnnotationRenderDestination.OVERLAY &&
                    !forcePageRendering
                ) {
                    val returned = annotationOverlayView.returnAnnotationViewToOverlay(annotationView)
                    if (!annotationViewsFactory.isAnnotationViewCompatibleWithAnnotationRenderStrategy(annotationView)) {
                        upgradeAnnotationView(annotation, annotationView)
                    }
                    returned
                } else {
                    false
                }
            if (!restoredToOverlay) {
                // Views that were not restored are recycled through the factory.
                recycleAnnotationView(annotationView)
            } else {
                anyReturnedToOverlay = true
            }
        }

        if (anyReturnedToOverlay) {
            // Returned views are appended on top, so restore the annotation Z-order.
            scheduleOverlayOrderRefresh()
        }
    }

    fun getPageLayout(): PageLayout {
        return pageLayout
    }

    /**
     * Example: overlay annotations with object numbers 7, 3 and 7 give overlayIds [3, 7]. A page
     * annotation that is not attached adds no id but still sets hasPageAnnotations.
     */
    private fun computeOverlayRefreshComputation(
        state: State,
        annotations: List<Annotation>,
        refreshOverlaidTypes: EnumSet<AnnotationType>,
    ): OverlayRefreshComputation {
        // Classify annotations in a single pass.
        val overlayIds = ArrayList<Int>(annotations.size)
        val pageIds = ArrayList<Int>(annotations.size)
        // Insertion order follows the provider's order, which bringOverlayViewsToFrontInOrder
        // relies on for the Z-order.
        val visibleOverlayById = LinkedHashMap<Int, Annotation>(annotations.size)
        var hasAnyEligiblePageAnnotation = false

        for (annotation in annotations) {
            when (getAnnotationRenderDestination(annotation, refreshOverlaidTypes)) {
                AnnotationRenderDestination.OVERLAY -> {
                    // Unattached or unsaved overlay annotations join neither the id list nor the
                    // visible map.
                    val overlayId = annotation.getAttachedOverlayIdOrNull() ?: continue
                    overlayIds.add(overlayId)
                    if (!state.isExcludedFromRendering(annotation)) {
                        visibleOverlayById[overlayId] = annotation
                    }
                }
                AnnotationRenderDestination.PAGE -> {
                    if (!state.isExcludedFromRendering(annotation)) {
                        if (annotation.isAttached && annotation.objectNumber != Int.MIN_VALUE) {
                            pageIds.add(annotation.objectNumber)
                        }
                        hasAnyEligiblePageAnnotation = true
                    }
                }
            }
        }

        // Distinct, sorted lists make the equality checks against the state's lists independent of
        // provider order and duplicates.
        return OverlayRefreshComputation(
            overlayIds = overlayIds.distinct().sorted(),
            pageIds = pageIds.distinct().sorted(),
            visibleOverlayById = visibleOverlayById,
            hasPageAnnotations = hasAnyEligiblePageAnnotation,
        )
    }

    /**
     * Set in onPageLayoutRendered and reset by recycle. It gates direct visibility changes and the
     * re-render after a routing change.
     */
    private var initialPageRendered = false

    /**
     * Stored even before the first render, and applied in onPageLayoutRendered.
     */
    private var annotationOverlayEnabled = true

    /**
     * Created once per coordinator and reattached to the layout on each bind.
     */
    val annotationOverlayView: AnnotationOverlayView =
        AnnotationOverlayView(pageLayout, this)

    /**
     * Annotation types rendered in the overlay instead of the page renderer. Only changed via
     * [setOverlaidAnnotationTypes].
     */
    private var overlayAnnotationTypes: EnumSet<AnnotationType> =
        EnumSet.noneOf(AnnotationType::class.java)

    /**
     * Types go through the sanitizer, and an unchanged result is a no-op. Otherwise routing
     * becomes unsettled, the renderer excludes the new overlay types at once, and the refresh
     * below settles it again.
     */
    fun setOverlaidAnnotationTypes(types: EnumSet<AnnotationType>) {
        val sanitizedTypes = OverlayModeUtils.sanitizeAnnotationTypesForOverlayMode(types)
        if (overlayAnnotationTypes == sanitizedTypes) return
        overlayAnnotationTypes = sanitizedTypes

        // Routing has to be settled again by the overlay refresh below.
        pageLayout.updateState { it.withOverlayRoutingSettled(false) }

        updateRendererExcludedTypes()
        refreshAnnotationOverlay()
    }

    /**
     * Publishes the annotation types the page renderer has to exclude. Until overlay routing is
     * settled, the overlay types are excluded in addition to the user-configured ones.
     */
    private fun updateRendererExcludedTypes() {
        // Example: with user-excluded types {A} and overlay types {B}, unsettled routing publishes
        // [A, B] in enum order, and once settled only [A].
        val currentState = pageLayout.state ?: return
        var newExcludedTypes = emptyList<AnnotationType>()
        if (!currentState.isOverlayRoutingSettled) {
            // Filtering the enum entries keeps declaration order and drops duplicates between the
            // two sets.
            newExcludedTypes = AnnotationType.entries.filter {
                currentState.userConfigExcludedAnnotationTypes.contains(it) ||
                    overlayAnnotationTypes.contains(it)
            }
        } else {
            newExcludedTypes = currentState.userConfigExcludedAnnotationTypes.toList()
        }
        pageLayout.updateState {
            it.withRendererExcludedTypes(
                newExcludedTypes,
            )
        }
    }

    fun updateView() {
        annotationOverlayView.updateView()
    }

    /**
     * Kept in a property so that recycle can remove the same instance it registered.
     */
    private val apStreamDetectedListener = AnnotationViewsFactory.OnApStreamDetectedListener { annotation ->
        handleApStreamDetected(annotation)
    }

    /**
     * Replaces an overlay [AnnotationView] whose render strategy is no longer compatible with
     * its annotation by a newly created one, and recycles the old view.
     *
     * @param annotation The annotation whose view should be upgraded.
     * @param oldView The existing view to replace.
     */
    private fun upgradeAnnotationView(
        annotation: Annotation,
        oldView: AnnotationView<*>,
    ) {
        val newView = annotationViewsFactory.createAnnotationView(annotation)

        // The new view is added to the overlay right away, while the old one is brought to front.
        annotationOverlayView.addAnnotationView(newView)
        // Keep the old view visible until the new one is ready to display.
        oldView.asView().bringToFront()
        newView.addOnReadyForDisplayListener {
            // The listener can fire after the new view has left the overlay, and it then does
            // nothing.
            if (newView.asView().parent !== annotationOverlayView) {
                return@addOnReadyForDisplayListener
            }

            // The old view is removed and recycled only if it is still in the overlay, so a view
            // that was already extracted or removed is left alone.
            if (oldView.asView().parent === annotationOverlayView) {
                annotationOverlayView.removeAnnotationView(oldView)
                recycleAnnotationView(oldView)
            }
            // The new view was added on top, so the annotation Z-order is restored.
            scheduleOverlayOrderRefresh()
        }
    }
}
