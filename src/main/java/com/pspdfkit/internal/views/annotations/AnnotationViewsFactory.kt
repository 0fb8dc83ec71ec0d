package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormType
import com.pspdfkit.forms.PushButtonFormElement
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.shapes.helpers.ShapeTypeHelperKt.isShapeAnnotation
import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.FeatureAvailabilityHelperKt.hasFormsLicenseAndIsEnabled
import com.pspdfkit.internal.utilities.recycler.Recycler
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.helpers.OverlayModeUtils
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.annotations.AnnotationViewsListener
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

internal open class AnnotationViewsFactory(
    val context: Context,
    val pdfFragment: PdfFragment,
    val configuration: PdfConfiguration
) {

    /** All interaction in the annotation views factory should occur on the main thread. */
    private val uiContextScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var annotationOverlayRenderStrategy = DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY
    private val apStreamCache = AppearanceStreamCache()

    /**
     * Single-flight coordinator for cold-cache AP-stream checks.
     *
     * Owns its own job so it can be cancelled independently of [uiContextScope]. Dispatches to
     * Dispatchers.IO internally so JNI/native calls do not run on the main thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * In-flight AP-stream checks by annotation UUID. Used for single-flight deduplication so rapid
     * queries for the same annotation await the same Job rather than launching redundant coroutines.
     */
    private val inFlightApStreamChecks = LinkedHashMap<String, Job>()

    /**
     * Notified (on the main thread) when a resolved async check returns `true`.
     */
    private val apStreamDetectedListeners = ListenerCollection<OnApStreamDetectedListener>()
    private val iconAnnotationViewRecycler = Recycler<IconAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val soundAnnotationViewRecycler = Recycler<SoundAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val markupAnnotationViewRecycler = Recycler<RenderedMarkupAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val renderedAnnotationViewRecycler = Recycler<RenderedAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val freeTextAnnotationViewRecycler = Recycler<ScalableFreeTextAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val freeTextCalloutViewRecycler = Recycler<FreeTextCalloutAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val shapeAnnotationViewRecycler = Recycler<ShapeAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    private val renderedRedactionAnnotationViewRecycler = Recycler<RenderedRedactionAnnotationView>(
        MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE
    )
    val renderedAnnotationViews: MutableList<AnnotationView<*>> = ArrayList()
    private val listeners = ListenerCollection<AnnotationViewsListener>()
    fun addAnnotationViewsListener(listener: AnnotationViewsListener) {
        listeners.add(listener)
    }

    fun removeAnnotationViewsListener(listener: AnnotationViewsListener) {
        listeners.remove(listener)
    }

    /**
     * Listener notified when a resolved async AP-stream check reports presence.
     * Notification fires on the main thread.
     */
    internal fun interface OnApStreamDetectedListener {
        fun onApStreamDetected(annotation: Annotation)
    }

    open fun addApStreamDetectedListener(listener: OnApStreamDetectedListener) {
        apStreamDetectedListeners.add(listener)
    }

    open fun removeApStreamDetectedListener(listener: OnApStreamDetectedListener) {
        apStreamDetectedListeners.remove(listener)
    }

    private fun notifyApStreamDetected(annotation: Annotation) {
        apStreamDetectedListeners.forEach { it.onApStreamDetected(annotation) }
    }

    private fun notifyEditTextViewCreated(annotation: Annotation, editTextView: EditText) {
        listeners.forEach {
            it.onAnnotationEditTextViewCreated(annotation, editTextView)
        }
    }

    /**
     * Throws IllegalStateException when no document is loaded. With useCachedStrategy false, the
     * given strategy is used as is and the AP-stream cache is neither read nor filled.
     */
    open fun createAnnotationViewInternal(
        annotation: Annotation,
        annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy.Strategy,
        useCachedStrategy: Boolean
    ): AnnotationView<*> {
        val document = pdfFragment.document
            ?: throw IllegalStateException("Annotation view can be created only while document is loaded!")

        val renderStrategy = if (useCachedStrategy) {
            resolveRenderStrategy(annotation, annotationOverlayRenderStrategy)
        } else {
            annotationOverlayRenderStrategy
        }

        // Order matters: an annotation with an appearance stream generator always ends up in the
        // RenderedAnnotationView fallback, whatever the strategy. Every null branch falls through
        // to that same fallback.
        val annotationView = when {
            // Don't create view for annotations with appearance stream generator.
            annotation.appearanceStreamGenerator != null -> null
            // Under AP-stream rendering, sound, markup and redaction annotations still get their
            // own view types. Notes, free text, file, ink and the other shape types fall back to
            // RenderedAnnotationView.
            renderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING -> when (annotation.type) {
                AnnotationType.NOTE,
                AnnotationType.FREETEXT,
                AnnotationType.INK,
                AnnotationType.SQUARE,
                AnnotationType.CIRCLE,
                AnnotationType.POLYGON,
                AnnotationType.POLYLINE,
                AnnotationType.LINE,
                AnnotationType.FILE -> null
                AnnotationType.SOUND -> soundAnnotationViewRecycler.get { SoundAnnotationView(context, configuration) }
                AnnotationType.HIGHLIGHT,
                AnnotationType.STRIKEOUT,
                AnnotationType.UNDERLINE,
                AnnotationType.SQUIGGLY -> markupAnnotationViewRecycler.get {
                    RenderedMarkupAnnotationView(context, configuration, document)
                }
                AnnotationType.REDACT -> renderedRedactionAnnotationViewRecycler.get {
                    RenderedRedactionAnnotationView(context, configuration, pdfFragment)
                }
                else -> null
            }
            else -> when (annotation.type) {
                AnnotationType.SOUND -> soundAnnotationViewRecycler.get { SoundAnnotationView(context, configuration) }
                AnnotationType.HIGHLIGHT,
                AnnotationType.STRIKEOUT,
                AnnotationType.UNDERLINE,
                AnnotationType.SQUIGGLY -> markupAnnotationViewRecycler.get {
                    RenderedMarkupAnnotationView(context, configuration, document)
                }
                AnnotationType.REDACT -> renderedRedactionAnnotationViewRecycler.get {
                    RenderedRedactionAnnotationView(context, configuration, pdfFragment)
                }
                AnnotationType.NOTE, AnnotationType.FILE -> iconAnnotationViewRecycler.get { IconAnnotationView(context, configuration) }
                AnnotationType.FREETEXT -> {
                    // A FREETEXT type is expected to come with a FreeTextAnnotation instance; any
                    // other instance throws ClassCastException here.
                    val isFreeTextCallout = (annotation as FreeTextAnnotation).intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT
                    val annotationView = if (isFreeTextCallout) {
                        freeTextCalloutViewRecycler.get {
                            FreeTextCalloutAnnotationView(context, document, configuration, pdfFragment.annotationConfiguration)
                        }
                    } else {
                        freeTextAnnotationViewRecycler.get {
                            ScalableFreeTextAnnotationView(context, document, configuration, pdfFragment.annotationConfiguration)
                        }
                    }
                    // This sits outside the recycler factory lambdas, so listeners are notified
                    // for both new and reused views and may get the same EditText more than once.
                    notifyEditTextViewCreated(annotation, annotationView.asFreeTextAnnotationView())
                    annotationView
                }
                AnnotationType.INK,
                AnnotationType.SQUARE,
                AnnotationType.CIRCLE,
                AnnotationType.POLYGON,
                AnnotationType.POLYLINE,
                AnnotationType.LINE -> shapeAnnotationViewRecycler.get {
                    ShapeAnnotationView(context, configuration, pdfFragment.viewCoordinator.getDocumentView())
                }
                else -> null
            }
        } ?: renderedAnnotationViewRecycler.get { RenderedAnnotationView(context, configuration, document) }

        // Tie annotation view with its annotation and add it to the view hierarchy.
        @Suppress("UNCHECKED_CAST")
        (annotationView as AnnotationView<Annotation>).annotation = annotation
        // Focusability is computed on the document's metadata dispatcher, so the view is returned
        // before isFocusable reaches its final value.
        uiContextScope.launch {
            annotationView.asView().isFocusable = shouldBeFocusable(document, annotation)
        }
        // Only views that render the annotation themselves are tracked; recycleAnnotationView
        // removes them again.
        if (isRenderedAnnotationView(annotationView)) {
            renderedAnnotationViews.add(annotationView)
        }
        return annotationView
    }

    /**
     * Get the appropriate overlay render strategy for a specific annotation.
     */
    private fun getOverlayRenderStrategy(annotation: Annotation): AnnotationOverlayRenderStrategy.Strategy {
        return annotationOverlayRenderStrategy.getOverlayRenderStrategy(annotation)
    }

    /**
     * Get the overlay render strategy the current [AnnotationOverlayRenderStrategy] selects for [annotation].
     */
    fun getAnnotationOverlayRenderStrategy(annotation: Annotation): AnnotationOverlayRenderStrategy.Strategy {
        return annotationOverlayRenderStrategy.getOverlayRenderStrategy(annotation)
    }

    /**
     * Checks if the WidgetAnnotation should be focusable by user (it is focusable, add accessibility nodes etc).
     * Used to determine if the InputTextFormElement, FormPushButton, etc would have a focusable view on the page or not.
     */
    private fun isFocusableWidgetAnnotation(annotation: WidgetAnnotation): Boolean {
        // A widget without a form element is never focusable. A push button is focusable only when
        // it has an action, and a signature field never is.
        val formElement = annotation.formElement ?: return false
        return when (formElement.type) {
            FormType.PUSHBUTTON -> {
                (formElement as PushButtonFormElement).action != null
            }

            FormType.SIGNATURE -> false
            else -> true
        }
    }

    /**
     * Starts a single-flight check of [annotation] for an appearance stream.
     *
     * The native work runs on [Dispatchers.IO]. The job is stored in a deduplication map by UUID,
     * the result is cached, and listeners are notified when an appearance stream is found.
     *
     * @return The launched (or already running) Job, or null if no native annotation exists.
     */
    private fun launchApStreamCheck(annotation: Annotation): Job? {
        val uuid = annotation.uuid

        // Single-flight: a second request for the same UUID gets the running job and launches
        // nothing.
        inFlightApStreamChecks[uuid]?.let { return it }

        // Without a native annotation nothing is marked pending, so every later query comes back
        // here and returns null again.
        val nativeAnnotation = annotation.nativeAnnotation ?: return null
        // Marked before launching, so resolveRenderStrategy sees Pending and keeps the requested
        // strategy until the result arrives.
        apStreamCache.markPending(uuid)

        val job = coroutineScope.launch {
            // This job's own identity is compared against the map entry so that a check replaced
            // by invalidateApStreamCache cannot write results.
            val currentJob = this.coroutineContext[Job] ?: return@launch

            try {
                val hasApStream = withContext(Dispatchers.IO) {
                    // A detached annotation is cached as resolved without a stream, and stays that
                    // way until the cache entry is invalidated.
                    if (annotation.isAttached) {
                        nativeAnnotation.hasAppearanceStream()
                    } else {
                        false
                    }
                }
                if (inFlightApStreamChecks[uuid] !== currentJob) return@launch

                apStreamCache.put(uuid, hasApStream)

                if (hasApStream && inFlightApStreamChecks[uuid] === currentJob) {
                    // The identity guard keeps a stale job from notifying listeners after its check was invalidated.
                    notifyApStreamDetected(annotation)
                }
            } catch (t: CancellationException) {
                if (inFlightApStreamChecks[uuid] === currentJob) {
                    apStreamCache.invalidate(uuid)
                }
                throw t
            } catch (t: Exception) {
                if (inFlightApStreamChecks[uuid] === currentJob) {
                    apStreamCache.invalidate(uuid)
                }
            } finally {
                // invalidateApStreamCache already removed a cancelled job's entry, and a newer job
                // may own the UUID now, so only the owner removes it.
                if (inFlightApStreamChecks[uuid] === currentJob) {
                    inFlightApStreamChecks.remove(uuid)
                }
            }
        }
        inFlightApStreamChecks[uuid] = job
        return job
    }

    /**
     * Suspends until every in-flight AP stream check for [annotations] completes, bounded by
     * [AP_STREAM_PREWARM_MAX_WAIT_MS].
     *
     * Annotations that already have a resolved cache entry are skipped; annotations that the
     * adapter would not probe ([shouldProbeApStream] returns false) are skipped. Cold-cache
     * annotations launch their check via [launchApStreamCheck] and the existing single-flight
     * dedup applies — a background check fired by an earlier query is observed here without
     * launching a redundant job.
     *
     * The timeout is a best-effort safety net, not a hard gate. Native calls do not honor
     * coroutine cancellation, so a check that exceeds the window is left running on
     * [Dispatchers.IO] and will resolve in the background; its result will be cached normally.
     */
    open suspend fun prewarmAppearanceStreamCache(annotations: List<Annotation>) {
        // Only shape annotations that resolveRenderStrategy would probe are considered. A
        // LinkedHashSet collapses the shared job when the same UUID appears more than once.
        if (annotations.isEmpty()) {
            return
        }
        val jobsToAwait = LinkedHashSet<Job>()
        for (annotation in annotations) {
            // Uses the same strategy selector as createAnnotationView, so the checks awaited here
            // are the ones its cache lookups depend on.
            val effectiveStrategy = getOverlayRenderStrategy(annotation)
            if (!shouldProbeApStream(annotation, effectiveStrategy)) {
                continue
            }
            when (apStreamCache.get(annotation.uuid)) {
                is AppearanceStreamCache.CacheResult.Resolved -> continue
                is AppearanceStreamCache.CacheResult.Pending -> {
                    // A Pending entry with no job in the map has nothing to await and is skipped.
                    inFlightApStreamChecks[annotation.uuid]?.let(jobsToAwait::add)
                }
                null -> launchApStreamCheck(annotation)?.let(jobsToAwait::add)
            }
        }
        if (jobsToAwait.isEmpty()) {
            return
        }
        // On timeout only joinAll is cancelled, not the joined jobs, so the checks finish and
        // cache their results later. A null result is ignored.
        withTimeoutOrNull(AP_STREAM_PREWARM_MAX_WAIT_MS) {
            jobsToAwait.joinAll()
        }
    }

    /**
     * Resolves the actual render strategy, verifying the appearance stream cache for shape
     * annotations that prefer platform rendering.
     */
    private fun resolveRenderStrategy(
        annotation: Annotation,
        strategy: AnnotationOverlayRenderStrategy.Strategy
    ): AnnotationOverlayRenderStrategy.Strategy {
        // This only ever switches PLATFORM_RENDERING to AP_STREAM_RENDERING, and only once the
        // cache has resolved with a stream. A view created while the check is Pending can later
        // fail isAnnotationViewCompatibleWithAnnotationRenderStrategy.
        if (!shouldProbeApStream(annotation, strategy)) {
            return strategy
        }

        return when (val cached = apStreamCache.get(annotation.uuid)) {
            is AppearanceStreamCache.CacheResult.Resolved -> {
                if (cached.hasApStream) AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING
                else strategy
            }
            is AppearanceStreamCache.CacheResult.Pending -> strategy
            null -> {
                launchApStreamCheck(annotation)
                strategy
            }
        }
    }

    /**
     * Check whether the annotation view should be focusable, meaning if it can be modified by the user.
     */
    private suspend fun shouldBeFocusable(document: PdfDocument, annotation: Annotation): Boolean {
        val documentInternal = document as InternalPdfDocument
        return withContext(documentInternal.metadataDispatcher) {
            var shouldBeFocusable = PresentationUtils.isAnnotationEditable(annotation) &&
                Modules.getFeatures().canEditAnnotation(configuration, annotation)
            val formsEnabled = hasFormsLicenseAndIsEnabled(configuration, Modules.getFeatures())

            // Check form element permissions for widget annotations.
            if (annotation is WidgetAnnotation) {
                shouldBeFocusable = shouldBeFocusable &&
                    formsEnabled &&
                    isFocusableWidgetAnnotation(annotation)
            }
            shouldBeFocusable
        }
    }

    /**
     * Probes only shape annotations under platform rendering that are not measurements, have no
     * appearance stream generator and do not prefer platform rendering.
     */
    private fun shouldProbeApStream(
        annotation: Annotation,
        strategy: AnnotationOverlayRenderStrategy.Strategy
    ): Boolean {
        if (annotation.isMeasurement) {
            return false
        }
        if (annotation.appearanceStreamGenerator != null) {
            return false
        }
        if (strategy != AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING) {
            return false
        }
        if (!isShapeAnnotation(annotation.type)) {
            return false
        }
        if (annotation.isPreferredForPlatformRendering) {
            return false
        }
        return true
    }

    /**
     * Creates an annotation view for the provided annotation.
     *
     * @return Annotation view for given annotation.
     */
    fun createAnnotationView(annotation: Annotation): AnnotationView<*> {
        return createAnnotationView(annotation, getOverlayRenderStrategy(annotation))
    }

    open fun createAnnotationView(
        annotation: Annotation,
        annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy.Strategy
    ): AnnotationView<*> {
        return createAnnotationViewInternal(
            annotation = annotation,
            annotationOverlayRenderStrategy = annotationOverlayRenderStrategy,
            useCachedStrategy = true
        )
    }

    /**
     * Returns true if we should create the [AnnotationView] for provided [annotation].
     */
    fun canCreateViewForAnnotation(annotation: Annotation): Boolean {
        return annotation.appearanceStreamGenerator == null && !OverlayModeUtils.INSTANCE.hasRenderedAnnotationView(annotation.type)
    }

    /**
     * @return true if this view renders the annotation itself, i.e. it is a [RenderedAnnotationView]
     *         or a [ShapeAnnotationView].
     */
    fun isRenderedAnnotationView(annotationView: AnnotationView<*>): Boolean {
        return annotationView is RenderedAnnotationView ||
            annotationView is ShapeAnnotationView
    }

    /**
     * Removes the annotation view from its parent and recycles it.
     */
    open fun recycleAnnotationView(annotationView: AnnotationView<*>) {
        val parent = annotationView.asView().parent as ViewGroup?
        parent?.removeView(annotationView.asView())

        // when takes the first matching branch, so a view type must stay above any branch for its
        // supertype. Unlisted view types are only detached, not recycled.
        when (annotationView) {
            is IconAnnotationView -> iconAnnotationViewRecycler.recycle(annotationView)
            is SoundAnnotationView -> soundAnnotationViewRecycler.recycle(annotationView)
            is FreeTextCalloutAnnotationView -> freeTextCalloutViewRecycler.recycle(annotationView)
            is ScalableFreeTextAnnotationView -> freeTextAnnotationViewRecycler.recycle(annotationView)
            is ShapeAnnotationView -> shapeAnnotationViewRecycler.recycle(annotationView)
            is RenderedMarkupAnnotationView -> markupAnnotationViewRecycler.recycle(annotationView)
            is RenderedRedactionAnnotationView -> renderedRedactionAnnotationViewRecycler.recycle(annotationView)
            is RenderedAnnotationView -> renderedAnnotationViewRecycler.recycle(annotationView)
        }
        // Keeps renderedAnnotationViews in step with the add in createAnnotationViewInternal.
        if (isRenderedAnnotationView(annotationView)) {
            renderedAnnotationViews.remove(annotationView)
        }
    }

    /**
     * Set a custom render strategy selector for annotations.
     */
    fun setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy?) {
        // Passing null restores the default selector.
        this.annotationOverlayRenderStrategy = annotationOverlayRenderStrategy ?: DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY
    }

    /**
     * Check if the provided annotation view is compatible with the annotation's render strategy.
     * This method handles the special case of appearance stream cached shape annotations.
     */
    open fun isAnnotationViewCompatibleWithAnnotationRenderStrategy(annotationView: AnnotationView<*>): Boolean {
        // A view not bound to an annotation is never compatible.
        val annotation = annotationView.annotation ?: return false
        // This may launch an AP-stream check as a side effect when the cache is empty.
        val renderedStrategy = resolveRenderStrategy(annotation, getOverlayRenderStrategy(annotation))

        return when (annotation.type) {
            AnnotationType.SOUND -> {
                when (renderedStrategy) {
                    AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING -> annotationView is SoundAnnotationView
                    else -> annotationView is SoundAnnotationView
                }
            }

            AnnotationType.HIGHLIGHT,
            AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE,
            AnnotationType.SQUIGGLY -> annotationView is RenderedMarkupAnnotationView

            AnnotationType.REDACT -> annotationView is RenderedRedactionAnnotationView
            AnnotationType.NOTE, AnnotationType.FILE -> {
                when (renderedStrategy) {
                    AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING -> annotationView is RenderedAnnotationView
                    else -> annotationView is IconAnnotationView
                }
            }

            AnnotationType.FREETEXT -> {
                when (renderedStrategy) {
                    AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING -> annotationView is RenderedAnnotationView
                    else -> annotationView is ScalableFreeTextAnnotationView
                }
            }

            AnnotationType.INK,
            AnnotationType.SQUARE,
            AnnotationType.CIRCLE,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE,
            AnnotationType.LINE -> {
                when (renderedStrategy) {
                    AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING -> annotationView is RenderedAnnotationView
                    else -> annotationView is ShapeAnnotationView
                }
            }

            else -> true
        }
    }

    /**
     * Creates editable AnnotationView for [Annotation] for which this view can be created.
     *
     * @param annotation Annotation that we want to display.
     * @return AnnotationView for [Annotation] object. The returned type is [AnnotationView] in the method
     * signature, but it will always be one of the editable [AnnotationView] types.
     */
    open fun createEditableAnnotationView(annotation: Annotation): AnnotationView<*> {
        // The cache is skipped here, so a shape annotation cannot be switched to AP-stream
        // rendering by a cached result.
        return createAnnotationViewInternal(annotation, AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING, false)
    }

    open fun invalidateApStreamCache(annotation: Annotation) {
        val uuid = annotation.uuid
        // Cancel the in-flight check if one is running so a stale resolution does not overwrite the cache.
        inFlightApStreamChecks.remove(uuid)?.cancel()
        // Once the entry is cleared, the next query launches a new check. The cancelled job no
        // longer owns the map entry, so it leaves the cache alone.
        apStreamCache.invalidate(uuid)
    }

    /**
     * Clean up resources used by the annotation views factory.
     */
    fun onDestroyViews() {
        // Jobs are cancelled before the map is cleared; once the map is cleared there is nothing
        // left to cancel them through.
        uiContextScope.coroutineContext.cancel()
        listeners.clear()
        apStreamDetectedListeners.clear()
        for (inFlightCheck in inFlightApStreamChecks.values) {
            inFlightCheck.cancel()
        }
        inFlightApStreamChecks.clear()
        apStreamCache.clear()
        coroutineScope.coroutineContext.cancel()
    }

    companion object {

        /** The default [AnnotationOverlayRenderStrategy] implementation. */
        val DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY =
            AnnotationOverlayRenderStrategy { annotation ->
                if (annotation.type == AnnotationType.FREETEXT) {
                    // By default free text draws from its appearance stream and every other type
                    // uses platform rendering.
                    AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING
                } else {
                    AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING
                }
            }

        /**
         * The maximum number of recycled view's groups (RenderedAnnotationView, IconAnnotationView...) we keep in the recycler.
         * Note that this number is per AnnotationView type, so we can hold, for example, 5 RenderedAnnotationView and 5 IconAnnotationView views.
         */
        protected const val MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE: Int = 5

        /**
         * Maximum time [AnnotationViewsFactory.prewarmAppearanceStreamCache] waits for in-flight
         * AP-stream checks before returning to the caller. The check continues in the background on
         * [Dispatchers.IO] and populates the cache when it eventually resolves.
         */
        private const val AP_STREAM_PREWARM_MAX_WAIT_MS: Long = 500L
    }
}
