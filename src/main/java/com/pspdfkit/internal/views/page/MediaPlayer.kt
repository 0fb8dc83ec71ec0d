/*
 * Manages the audio and video players overlaid on one PDF page, from loading the page's media
 * annotations to starting, pausing, seeking and removing the views that play them. bind starts a
 * coroutine that reads the page's annotations off the main thread and records a MediaContent entry
 * for each, without a view. runInitialActionsIfPending waits until annotations are fetched, a
 * saved state has been supplied and the page is visible; it then replays the saved state or starts
 * autoplay items, and sets up covers. Views are created lazily by getMediaViewForMediaContent and
 * added to the page layout. Taps, rendition actions and rich-media actions all end in play, pause,
 * stop or seekTo.
 */
package com.pspdfkit.internal.views.page

import android.graphics.Matrix
import android.view.MotionEvent
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.annotations.actions.ActionResolver
import com.pspdfkit.annotations.actions.RenditionAction
import com.pspdfkit.annotations.actions.RichMediaExecuteAction
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.utilities.threading.ensureUiThread
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector
import com.pspdfkit.internal.views.page.helpers.EditableAnnotationHitDetector
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import com.pspdfkit.utils.PdfLog
import java.util.EnumSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class MediaPlayer(
    private val pageLayout: PageLayout,
    private val pdfDocument: PdfDocument,
    private val actionResolver: ActionResolver,
    detector: AnnotationHitDetector
) : Recyclable {
    /**
     * Set only when the fetch coroutine finishes, and cleared whenever a fetch is cancelled, so it
     * shows whether activeMedia holds the current page's contents.
     */
    private var areAnnotationsFetched = false
    private var isStateLoaded = false
    /**
     * Set back to true when the page is hidden, so the saved-state or autoplay step runs again on
     * the next onPageVisible.
     */
    private var isInitialActionPending = true
    private var fetchAnnotationsJob: Job? = null
    /**
     * Kept so onPageVisible can fetch again after the page was hidden; recycle clears it, which
     * stops that refetch.
     */
    private var boundState: State? = null
    /**
     * Saved playback states waiting to be applied; playVideosFromState sets this to null once any
     * state matches a loaded item.
     */
    private var states: List<com.pspdfkit.internal.views.document.media.MediaContentState>? = null
    private var listener: MediaView.OnMediaPlaybackChangeListener? = null
    private var visible = false
    /**
     * Maps each known media item to its view, or to null while no view exists; keys stay in place
     * when a view is removed.
     */
    private val activeMedia = HashMap<com.pspdfkit.internal.media.MediaContent, MediaView?>()
    private val annotationHitDetector: EditableAnnotationHitDetector
    private val gestureReceiver: GestureReceiver
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; Main.immediate
     * runs launched code at once when the caller is already on the main thread.
     */
    private val mediaPlayerScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    inner class VideoPlayerGestureReceiver : SimpleGestureReceiver() {
        private val pdfToViewMatrix = Matrix()
        private var downEventOnAnnotation = false

        // Taps are claimed only when the preceding down event landed on an annotation.
        override fun isInterestedInTap(event: MotionEvent): Boolean {
            return downEventOnAnnotation
        }

        // Fills pdfToViewMatrix with the current page transform, which onTap then reuses, so onTap
        // depends on onDown having run first for the same gesture.
        override fun onDown(event: MotionEvent) {
            downEventOnAnnotation = annotationHitDetector.getTouchedAnnotation(
                event,
                pageLayout.getPdfToViewTransformation(pdfToViewMatrix),
                true
            ) != null
        }

        // A widget with an action runs that action and consumes the tap; any other hit annotation
        // that yields media content starts playing, but the tap is reported as not consumed.
        override fun onTap(event: MotionEvent): Boolean {
            val touchedAnnotation = annotationHitDetector.getTouchedAnnotation(event, pdfToViewMatrix, true)
            if (touchedAnnotation is WidgetAnnotation) {
                val action = touchedAnnotation.getAction()
                if (action != null) {
                    actionResolver.executeAction(action)
                    return true
                }
            } else if (touchedAnnotation != null) {
                val mediaContentForAnnotation = getMediaContentForAnnotation(touchedAnnotation)
                if (mediaContentForAnnotation != null) {
                    play(mediaContentForAnnotation)
                }
            }
            return false
        }
    }

    companion object {
        private const val LOG_TAG = "Nutri.MediaPlayer"
        private const val SEEK_REWIND_AMOUNT_MS = 5000
        /**
         * The annotation types read when fetching and accepted by setTouchableAnnotations.
         */
        internal val mediaAnnotationTypes: EnumSet<AnnotationType> = EnumSet.of(
            AnnotationType.SCREEN,
            AnnotationType.RICHMEDIA,
            AnnotationType.LINK
        )
    }

    init {
        // Wraps the given detector so hit testing uses a filter that returns true only for
        // LinkAnnotation instances.
        val editableAnnotationHitDetector = EditableAnnotationHitDetector(detector)
        editableAnnotationHitDetector.setAnnotationFilter(object : EditableAnnotationHitDetector.AnnotationFilter {
            override fun filter(annotation: Annotation): Boolean {
                return annotation is LinkAnnotation
            }
        })
        this.annotationHitDetector = editableAnnotationHitDetector
        this.gestureReceiver = VideoPlayerGestureReceiver()
    }

    /**
     * Returns the existing entry when one matches the annotation; otherwise builds new content and
     * registers it without a view. When fromAnnotation returns null, nothing is stored and null is
     * returned.
     */
    private fun addMediaContentForAnnotation(annotation: Annotation): com.pspdfkit.internal.media.MediaContent? {
        val activeMediaContentForAnnotation = getActiveMediaContentForAnnotation(annotation)
        if (activeMediaContentForAnnotation != null) {
            return activeMediaContentForAnnotation
        }
        val fromAnnotation = com.pspdfkit.internal.media.MediaContent.fromAnnotation(annotation)
        fromAnnotation?.let { this.activeMedia[it] = null }
        return fromAnnotation
    }

    /**
     * Creates the view, sizes it to the media annotation's bounding box in page coordinates,
     * attaches the current listener, records it in activeMedia and adds it to the page layout.
     */
    private fun addViewForMediaContent(mediaContent: com.pspdfkit.internal.media.MediaContent): MediaView {
        val mediaView = MediaView(this.pageLayout.context, this.pdfDocument)
        mediaView.setLayoutParams(OverlayLayoutParams(mediaContent.mediaAnnotation.boundingBox, OverlayLayoutParams.SizingMode.LAYOUT))
        mediaView.onMediaPlaybackChangeListener = this.listener
        mediaView.setMediaContent(mediaContent)
        this.activeMedia[mediaContent] = mediaView
        this.pageLayout.addView(mediaView)
        return mediaView
    }

    /**
     * Resets the fetched flag as well, so onPageVisible will start a new fetch.
     */
    private fun cancelAnnotationFetch() {
        val job = this.fetchAnnotationsJob
        if (job != null) {
            job.cancel()
        }
        this.fetchAnnotationsJob = null
        this.areAnnotationsFetched = false
    }

    /**
     * Clears all views and entries first, so results from an earlier page or fetch never mix with
     * this one.
     */
    private fun fetchVideoAnnotations(state: State) {
        recycleMediaViews()
        this.activeMedia.clear()
        this.fetchAnnotationsJob = this.mediaPlayerScope.launch {
            try {
                // Annotation reading runs on the IO dispatcher; the rest of the coroutine
                // continues on the main thread, where activeMedia is changed.
                val annotations = withContext(Dispatchers.IO) {
                    pdfDocument.getAnnotationProvider().getAllAnnotationsOfType(mediaAnnotationTypes, state.getPageIndex(), 1)
                }
                for (annotation in annotations) {
                    addMediaContentForAnnotation(annotation)
                }
                areAnnotationsFetched = true
                // A page that is still hidden defers the initial actions to onPageVisible.
                if (visible) {
                    runInitialActionsIfPending()
                }
            } catch (e: CancellationException) {
                // Do nothing
            } catch (t: Throwable) {
                PdfLog.e(LOG_TAG, t, "Error while retrieving video annotations.")
            }
        }
    }

    /**
     * Matches on equality of MediaContent.annotation, unlike getMediaContentForAnnotation, which
     * compares mediaAnnotation by identity.
     */
    private fun getActiveMediaContentForAnnotation(annotation: Annotation): com.pspdfkit.internal.media.MediaContent? {
        for ((mediaContent, _) in this.activeMedia) {
            if (mediaContent.annotation == annotation) {
                return mediaContent
            }
        }
        return null
    }

    /**
     * Returns the registered entry whose mediaAnnotation is this very instance; otherwise builds
     * fresh content that is not added to activeMedia.
     */
    internal fun getMediaContentForAnnotation(annotation: Annotation): com.pspdfkit.internal.media.MediaContent? {
        for (mediaContent in this.activeMedia.keys) {
            if (mediaContent.mediaAnnotation === annotation) {
                return mediaContent
            }
        }
        return com.pspdfkit.internal.media.MediaContent.fromAnnotation(annotation)
    }

    /**
     * Lazily creates the view when the content has no view yet, so pause, seekTo and
     * getCurrentMediaContentPosition can also add a view to the page.
     */
    private fun getMediaViewForMediaContent(mediaContent: com.pspdfkit.internal.media.MediaContent): MediaView {
        for (mediaContent2 in this.activeMedia.keys) {
            if (mediaContent2 === mediaContent) {
                this.activeMedia[mediaContent2]?.let { return it }
            }
        }
        return addViewForMediaContent(mediaContent)
    }

    private fun playAutoplayVideos() {
        val mediaContentIterator = this.activeMedia.keys.iterator()
        while (mediaContentIterator.hasNext()) {
            val mediaContent = mediaContentIterator.next()
            if (mediaContent.autoplayEnabled) {
                play(mediaContent)
            }
        }
    }

    /**
     * Items match saved states by page index and object number; matched items are played or paused
     * and then moved to the saved offset. The loop runs over a local copy, so clearing states
     * inside it does not stop the remaining states being processed.
     */
    private fun playVideosFromState() {
        val statesToProcess = this.states
        if (!statesToProcess.isNullOrEmpty()) {
            for (contentState in statesToProcess) {
                for (mediaContent in this.activeMedia.keys) {
                    val mediaAnnotation = mediaContent.mediaAnnotation
                    if (mediaAnnotation.pageIndex == contentState.annotationPageIndex && mediaAnnotation.objectNumber == contentState.annotationObjNum) {
                        if (contentState.isPlaying) {
                            play(mediaContent)
                        } else {
                            pause(mediaContent)
                        }
                        seekTo(mediaContent, contentState.offsetMs)
                        this.states = null
                    }
                }
            }
        }
    }

    /**
     * Cancels any running fetch first, then stops and detaches each existing view. Assigning null
     * to an existing key is not a structural change, so the key iterator stays valid, and all keys
     * stay in the map.
     */
    private fun recycleMediaViews() {
        cancelAnnotationFetch()
        val mediaContentIterator = this.activeMedia.keys.iterator()
        while (mediaContentIterator.hasNext()) {
            val mediaContent = mediaContentIterator.next()
            val mediaView = this.activeMedia[mediaContent]
            if (mediaView != null) {
                mediaView.stop()
                mediaView.setMediaContent(null)
                this.activeMedia[mediaContent] = null
                this.pageLayout.removeView(mediaView)
            }
        }
    }

    /**
     * Same teardown as recycleMediaViews but for only the entry that is this exact instance; the
     * key stays, mapped to null.
     */
    private fun removeViewForMediaContent(mediaContent: com.pspdfkit.internal.media.MediaContent) {
        for (mediaContent2 in this.activeMedia.keys) {
            if (mediaContent2 !== mediaContent) {
                continue
            } else {
                val mediaView = this.activeMedia[mediaContent]
                if (mediaView != null) {
                    mediaView.stop()
                    mediaView.setMediaContent(null)
                    this.activeMedia[mediaContent] = null
                    this.pageLayout.removeView(mediaView)
                    return
                }
            }
        }
    }

    /**
     * A saved state takes priority over autoplay; covers come after so they skip items already
     * reported as playing. Clearing the pending flag makes this run once per visibility period.
     */
    private fun runInitialActionsIfPending() {
        if (this.isStateLoaded && this.isInitialActionPending && this.areAnnotationsFetched) {
            if (!this.states.isNullOrEmpty()) {
                playVideosFromState()
            } else {
                playAutoplayVideos()
            }
            setupCovers()
            this.isInitialActionPending = false
        }
    }

    private fun setupCovers() {
        val mediaContentIterator = this.activeMedia.keys.iterator()
        while (mediaContentIterator.hasNext()) {
            val mediaContent = mediaContentIterator.next()
            if (mediaContent.coverMode != com.pspdfkit.internal.media.MediaContent.CoverMode.NONE && !mediaContent.isPlaying) {
                showCover(mediaContent)
            }
        }
    }

    /**
     * Ensures a view exists for content that has a cover mode, which is all this method does.
     */
    private fun showCover(mediaContent: com.pspdfkit.internal.media.MediaContent) {
        if (mediaContent.coverMode != com.pspdfkit.internal.media.MediaContent.CoverMode.NONE) {
            getMediaViewForMediaContent(mediaContent)
        }
    }

    /**
     * Replaces any earlier page's media; the fetch is asynchronous, so activeMedia is empty until
     * it completes.
     */
    fun bind(state: State) {
        this.boundState = state
        fetchVideoAnnotations(state)
    }

    fun getGestureReceiver(): GestureReceiver {
        return this.gestureReceiver
    }

    /**
     * Null when the page layout has no state.
     */
    fun getPageIndex(): Int? {
        return this.pageLayout.state?.pageIndex
    }

    /**
     * Offers the event to each existing view that contains it; once one view consumes it, the
     * short-circuit skips dispatch to the rest and the result is true.
     */
    fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        var anyAnnotationAbsorbedEvent = false
        for (mediaView in this.activeMedia.values) {
            if (mediaView != null) {
                if (anyAnnotationAbsorbedEvent || (ViewUtils.isInView(mediaView, motionEvent) && ViewUtils.dispatchTouchToChildView(mediaView, motionEvent))) {
                    anyAnnotationAbsorbedEvent = true
                }
            }
        }
        return anyAnnotationAbsorbedEvent
    }

    /**
     * Resolves the target screen annotation asynchronously; cancellation is rethrown so the
     * coroutine ends normally, other errors are logged and the action is dropped, and a null
     * annotation or content also ends it silently.
     */
    fun executeRenditionAction(renditionAction: RenditionAction) {
        this.mediaPlayerScope.launch {
            val screenAnnotation = try {
                renditionAction.getScreenAnnotationAsync(this@MediaPlayer.pdfDocument)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                PdfLog.e(LOG_TAG, t, "Error while retrieving screen annotation for rendition action.")
                return@launch
            }
            if (screenAnnotation == null) {
                return@launch
            }
            val mediaContentForAnnotation: com.pspdfkit.internal.media.MediaContent? = this@MediaPlayer.getMediaContentForAnnotation(screenAnnotation)
            if (mediaContentForAnnotation == null) {
                return@launch
            }
            // RESUME is handled the same as PLAY, and UNKNOWN does nothing.
            when (renditionAction.getRenditionActionType()) {
                RenditionAction.RenditionActionType.PLAY -> this@MediaPlayer.play(mediaContentForAnnotation)
                RenditionAction.RenditionActionType.PLAY_STOP -> this@MediaPlayer.playStop(mediaContentForAnnotation)
                RenditionAction.RenditionActionType.PAUSE -> this@MediaPlayer.pause(mediaContentForAnnotation)
                RenditionAction.RenditionActionType.RESUME -> this@MediaPlayer.play(mediaContentForAnnotation)
                RenditionAction.RenditionActionType.STOP -> this@MediaPlayer.stop(mediaContentForAnnotation)
                RenditionAction.RenditionActionType.UNKNOWN -> {}
            }
        }
    }

    /**
     * Same resolution and error handling as executeRenditionAction, applied to the rich media
     * annotation.
     */
    fun executeRichMediaExecuteAction(richMediaExecuteAction: RichMediaExecuteAction) {
        this.mediaPlayerScope.launch {
            val richMediaAnnotation = try {
                richMediaExecuteAction.getRichMediaAnnotationAsync(this@MediaPlayer.pdfDocument)
            } catch (e: CancellationException) {
                throw e
            } catch (t: Throwable) {
                PdfLog.e(LOG_TAG, t, "Error while retrieving rich media annotation for action.")
                return@launch
            }
            if (richMediaAnnotation == null) {
                return@launch
            }
            val mediaContentForAnnotation: com.pspdfkit.internal.media.MediaContent? = this@MediaPlayer.getMediaContentForAnnotation(richMediaAnnotation)
            if (mediaContentForAnnotation == null) {
                return@launch
            }
            when (richMediaExecuteAction.getActionType()) {
                // Seeks relative to the current position: at 12000 ms, SEEK goes to 17000 and
                // REWIND to 7000; at 3000 ms, REWIND passes -2000 to seekTo.
                RichMediaExecuteAction.RichMediaExecuteActionType.SEEK -> this@MediaPlayer.seekTo(mediaContentForAnnotation, this@MediaPlayer.getCurrentMediaContentPosition(mediaContentForAnnotation) + SEEK_REWIND_AMOUNT_MS)
                RichMediaExecuteAction.RichMediaExecuteActionType.REWIND -> this@MediaPlayer.seekTo(mediaContentForAnnotation, this@MediaPlayer.getCurrentMediaContentPosition(mediaContentForAnnotation) - SEEK_REWIND_AMOUNT_MS)
                RichMediaExecuteAction.RichMediaExecuteActionType.PAUSE -> this@MediaPlayer.pause(mediaContentForAnnotation)
                RichMediaExecuteAction.RichMediaExecuteActionType.PLAY -> this@MediaPlayer.play(mediaContentForAnnotation)
                // An unknown action type starts playback.
                RichMediaExecuteAction.RichMediaExecuteActionType.UNKNOWN -> this@MediaPlayer.play(mediaContentForAnnotation)
            }
        }
    }

    /**
     * May create the view first, through getMediaViewForMediaContent.
     */
    fun getCurrentMediaContentPosition(mediaContent: com.pspdfkit.internal.media.MediaContent): Int {
        return getMediaViewForMediaContent(mediaContent).getPosition()
    }

    /**
     * Does nothing unless the page was visible. Recycling cancels the fetch and clears the fetched
     * flag, so the next onPageVisible fetches again.
     */
    fun onPageNotVisible() {
        if (this.visible) {
            recycleMediaViews()
            this.visible = false
            this.isInitialActionPending = true
        }
    }

    /**
     * Starts a fetch only when none has finished or is running, and only if a state is still
     * bound; the initial actions then run here or when the fetch completes.
     */
    fun onPageVisible() {
        this.visible = true
        if (!this.areAnnotationsFetched && this.fetchAnnotationsJob == null) {
            this.boundState?.let { fetchVideoAnnotations(it) }
        }
        runInitialActionsIfPending()
    }

    /**
     * Pauses only a view that reports playing; a view is created if none exists.
     */
    fun pause(mediaContent: com.pspdfkit.internal.media.MediaContent) {
        val mediaView = getMediaViewForMediaContent(mediaContent)
        if (mediaView.isPlaying()) {
            mediaView.pause()
        }
    }

    /**
     * Resumes only when not already playing, so calling it twice has no further effect.
     */
    fun play(mediaContent: com.pspdfkit.internal.media.MediaContent) {
        val mediaView = getMediaViewForMediaContent(mediaContent)
        if (!mediaView.isPlaying()) {
            mediaView.resume()
        }
    }

    /**
     * Toggles between stopping and playing, based on the view's playing state.
     */
    fun playStop(mediaContent: com.pspdfkit.internal.media.MediaContent) {
        if (getMediaViewForMediaContent(mediaContent).isPlaying()) {
            stop(mediaContent)
        } else {
            play(mediaContent)
        }
    }

    /**
     * Dropping boundState as well stops onPageVisible from fetching again until bind is called.
     */
    override fun recycle() {
        recycleMediaViews()
        this.activeMedia.clear()
        this.boundState = null
    }

    fun seekTo(mediaContent: com.pspdfkit.internal.media.MediaContent, offset: Int) {
        getMediaViewForMediaContent(mediaContent).seekTo(offset)
    }

    /**
     * Stored for views created later and applied at once to all existing views.
     */
    fun setOnMediaPlaybackChangeListener(listener: MediaView.OnMediaPlaybackChangeListener?) {
        this.listener = listener
        for (mediaView in this.activeMedia.values) {
            if (mediaView != null) {
                mediaView.onMediaPlaybackChangeListener = listener
            }
        }
    }

    /**
     * Marks the state as loaded even when the list is empty; an empty list keeps any states stored
     * earlier.
     */
    fun setState(state: List<com.pspdfkit.internal.views.document.media.MediaContentState>) {
        this.isStateLoaded = true
        if (!state.isEmpty()) {
            this.states = state
        }
        if (this.visible) {
            runInitialActionsIfPending()
        }
    }

    fun setTouchableAnnotations(annotations: List<Annotation>) {
        ensureUiThread("setTouchableAnnotations must be called on the main thread")
        for (annotation in annotations) {
            // Runs only after the initial actions have finished, and only for media types not
            // already registered, so these annotations skip the saved-state step.
            if (mediaAnnotationTypes.contains(annotation.type) && !this.isInitialActionPending && getActiveMediaContentForAnnotation(annotation) == null) {
                val mediaContent = addMediaContentForAnnotation(annotation)
                if (mediaContent != null) {
                    if (mediaContent.autoplayEnabled) {
                        play(mediaContent)
                    } else {
                        showCover(mediaContent)
                    }
                }
            }
        }
    }

    /**
     * Content without a cover has its view removed entirely; content with a cover keeps its view,
     * which is only stopped.
     */
    fun stop(mediaContent: com.pspdfkit.internal.media.MediaContent) {
        if (mediaContent.coverMode == com.pspdfkit.internal.media.MediaContent.CoverMode.NONE) {
            removeViewForMediaContent(mediaContent)
        } else {
            getMediaViewForMediaContent(mediaContent).stop()
        }
    }
}
