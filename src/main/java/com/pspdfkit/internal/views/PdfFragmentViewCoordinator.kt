/*
 * Builds and owns the view tree behind a PDF fragment: a root FrameLayout holding the document
 * view, a bottom loading bar, an optional page-loading image and lazily added password and error
 * views. onCreateView creates these views and onViewCreated starts prepareFragmentContents, which
 * configures the document view on a single-thread IO dispatcher and then, on the main thread,
 * publishes a CoordinatedViews holder. Work that needs the views is queued through two
 * LazyObjectHolders: one filled when the document view's layout manager exists, the other when
 * configuration has finished. destroyViews waits briefly for pending setup, releases everything
 * and installs fresh holders so a later onCreateView cycle starts over.
 */
package com.pspdfkit.internal.views

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.datastructures.TextSelection
import com.pspdfkit.forms.FormElement
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl
import com.pspdfkit.internal.contentediting.ContentEditingPreferencesManagerImpl
import com.pspdfkit.internal.contentediting.ContentEditingState
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.utilities.KeyboardUtils
import com.pspdfkit.internal.utilities.LazyObjectHolder
import com.pspdfkit.internal.utilities.ThemeUtils
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.document.manager.ViewState
import com.pspdfkit.internal.views.document.media.MediaContentState
import com.pspdfkit.internal.views.page.FormEditor
import com.pspdfkit.internal.views.page.PageEditor
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PdfPasswordView
import com.pspdfkit.ui.audio.AudioModeManager
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

internal class PdfFragmentViewCoordinator internal constructor(
    private val fragment: PdfFragment,
    private val onEditRecordedListener: OnEditRecordedListener,
    private val signatureFormSigningHandler: SignatureFormSigningHandler,
    private val audioModeManager: AudioModeManager,
) {

    /**
     * Pairs the root layout with its document view and creates the password and error views only
     * when first asked for; neither is attached to rootLayout here.
     */
    internal class CoordinatedViews(@JvmField val rootLayout: FrameLayout, @JvmField val documentView: DocumentView) {
        internal var passwordView: PdfPasswordView? = null
        private var errorView: View? = null

        /**
         * Creates the password view once, centered and GONE but unparented; setPasswordViewVisible
         * is what adds it to rootLayout.
         */
        internal val orCreatePasswordView: PdfPasswordView
            get() {
                if (passwordView == null) {
                    passwordView = PdfPasswordView(rootLayout.context).apply {
                        id = R.id.pspdf__fragment_password_view
                        layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT, Gravity.CENTER)
                        visibility = View.GONE
                    }
                }
                return requireNotNull(passwordView)
            }

        /**
         * Inflates with attachToRoot false, so rootLayout supplies layout params but the view
         * stays unparented and GONE until setErrorViewVisible adds it.
         */
        val orCreateErrorView: View
            get() {
                var currentErrorView = errorView
                if (currentErrorView == null) {
                    currentErrorView = LayoutInflater.from(rootLayout.context)
                        .inflate(R.layout.pspdf__pdf_fragment_error_view, rootLayout, false)
                    currentErrorView.visibility = View.GONE
                    errorView = currentErrorView
                }
                return currentErrorView
            }

        /**
         * False when the password view was never created, not only when it is hidden.
         */
        internal fun isPasswordViewVisible(): Boolean {
            val passwordView = passwordView
            return passwordView != null && passwordView.getVisibility() == View.VISIBLE
        }

        internal fun isErrorViewVisible(): Boolean {
            val errorView = errorView
            return errorView != null && errorView.visibility == View.VISIBLE
        }
    }

    /**
     * SupervisorJob keeps a failing initialization child from cancelling the scope; Main.immediate
     * runs a launched body at once when already on the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Parallelism of one means initialization blocks run one at a time on IO threads.
     */
    private val initializationDispatcher = Dispatchers.IO.limitedParallelism(1)

    /**
     * The IO work that configures the document view; together with the job below, non-null while a
     * preparation is pending.
     */
    private var prepareFragmentContentsWork: Deferred<Unit>? = null
    /**
     * Main-thread job that awaits the work above and publishes CoordinatedViews;
     * prepareFragmentContents returns early while this is set.
     */
    private var prepareFragmentContentsJob: Job? = null

    /**
     * Filled with CoordinatedViews after configuration finishes; enqueueOnViewsCreated queues work
     * against it.
     */
    @JvmField
    internal var lazyCoordinatedViews = LazyObjectHolder<CoordinatedViews>()
    /**
     * Filled from the layout-manager callback during configureWithFragment, which can be before
     * CoordinatedViews is published.
     */
    @JvmField
    internal var lazyReadyDocumentView = LazyObjectHolder<DocumentView>()

    private var documentView: DocumentView? = null
    private var rootLayout: FrameLayout? = null
    private var loadingBar: FragmentLoadingBar? = null
    private var pageLoadingDrawable: Drawable? = null
    private var pageLoadingDrawableView: ImageView? = null
    /**
     * Set once the first visible pages render; destroyViews resets it.
     */
    private var initialPageRendered = false
    /**
     * Starts at 1.0, which showProgressBar treats as "no progress known" and shows as 0.
     */
    private var documentLoadingProgress = 1.0

    private var annotationViewsFactory: AnnotationViewsFactory? = null
    private var annotationPreferences: AnnotationPreferencesManagerImpl? = null
    private var contentEditingPreferencesManager: ContentEditingPreferencesManagerImpl? = null
    private var fragmentBackgroundColor = COLOR_NOT_SET
    private var annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy? = null

    /**
     * The bar is added after the document view, so it draws above it, pinned to the bottom and
     * indeterminate until told otherwise.
     */
    private fun configureLoadingBar(layout: FrameLayout) {
        val configuration = fragment.configuration
        loadingBar = FragmentLoadingBar(layout.context).apply {
            style = configuration.loadingIndicatorStyle
            id = R.id.pspdf__fragment_loading_bar
            val layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM
            }
            layout.addView(this, layoutParams)
            setProgress(LoadingProgress.Indeterminate)
        }
    }

    /**
     * Returns null for a negative index, with no document view, or while the view has no document.
     */
    private fun getPageLayoutForPage(pageIndex: Int): PageLayout? {
        if (pageIndex < 0) {
            return null
        }

        val docView = documentView
        if (docView == null || docView.document == null) {
            return null
        }

        return docView.getChildWithPageIndex(pageIndex)
    }

    /**
     * Null is ignored; listeners are removed before recycling so callbacks do not reach a view
     * being torn down.
     */
    private fun releaseDocumentView(documentView: DocumentView?) {
        if (documentView != null) {
            documentView.removeListeners()
            documentView.dismissAllPopupToolbars()
            documentView.recycle()
        }
    }

    /**
     * Returns false when there is no document view to clear.
     */
    fun clearSelectedAnnotations(): Boolean {
        documentView?.let { view ->
            return view.clearSelectedAnnotations()
        }
        return false
    }

    /**
     * Cancels only the main-thread job; the IO work is a sibling under the SupervisorJob, so it is
     * not cancelled and is instead joined for up to 5000 ms, blocking the calling thread
     * meanwhile.
     */
    fun destroyViews() {
        val joinable = prepareFragmentContentsWork
        prepareFragmentContentsJob?.cancel()
        if (joinable != null) {
            // Give pending initialization work a bounded amount of time to finish before tearing down.
            runBlocking {
                withTimeoutOrNull(5000) {
                    joinable.join()
                }
            }
        }
        prepareFragmentContentsWork = null
        prepareFragmentContentsJob = null
        // Finishing the old holders comes before the document view is recycled, and fresh holders
        // are installed at the end so the next view cycle starts uninitialized.
        lazyReadyDocumentView.finish()
        lazyCoordinatedViews.finish()
        releaseDocumentView(documentView)
        documentView = null

        // The factory is dropped here, so the next configuration builds a new one through
        // createAnnotationViewsFactory.
        annotationViewsFactory?.let { factory ->
            factory.onDestroyViews()
            annotationViewsFactory = null
        }

        // pageLoadingDrawable, the background color and preference managers are kept, so they
        // carry into the next onCreateView.
        rootLayout?.let { layout ->
            layout.removeAllViews()
            rootLayout = null
        }

        lazyReadyDocumentView = LazyObjectHolder()
        lazyCoordinatedViews = LazyObjectHolder()
        loadingBar = null
        pageLoadingDrawableView = null
        initialPageRendered = false
    }

    /**
     * Runs against the laid-out document view rather than the full CoordinatedViews holder.
     */
    fun enqueueOnDocumentViewReady(runnable: OnDocumentViewReadyRunnable) {
        enqueueOnDocumentViewReady(runnable, false)
    }

    fun enqueueOnDocumentViewReady(runnable: OnDocumentViewReadyRunnable, delayIfNeeded: Boolean) {
        lazyReadyDocumentView.execute(runnable::run, delayIfNeeded)
    }

    fun enqueueOnViewsCreated(runnable: OnViewsCreatedRunnable) {
        enqueueOnViewsCreated(runnable, false)
    }

    /**
     * Hands the runnable to lazyCoordinatedViews, which prepareFragmentContents fills after
     * configuration completes.
     */
    fun enqueueOnViewsCreated(runnable: OnViewsCreatedRunnable, delayIfNeeded: Boolean) {
        lazyCoordinatedViews.execute(runnable::run, delayIfNeeded)
    }

    fun getActiveAnnotationTool(): AnnotationTool? {
        return documentView?.getActiveAnnotationTool()
    }

    fun getActiveAnnotationToolVariant(): AnnotationToolVariant? {
        return documentView?.getActiveAnnotationToolVariant()
    }

    /**
     * Precedence: the views factory when present, then a strategy set on this coordinator, then
     * the factory's default strategy.
     */
    fun getAnnotationOverlayRenderStrategy(annotation: Annotation): AnnotationOverlayRenderStrategy.Strategy {
        val annotationViewsFactory = annotationViewsFactory
        val localRenderStrategy = this.annotationOverlayRenderStrategy
        return when {
            annotationViewsFactory != null -> annotationViewsFactory.getAnnotationOverlayRenderStrategy(annotation)
            localRenderStrategy != null -> localRenderStrategy.getOverlayRenderStrategy(annotation)
            else -> AnnotationViewsFactory.DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY.getOverlayRenderStrategy(annotation)
        }
    }

    /**
     * Created on first call and reused; the context passed on later calls is ignored.
     */
    fun getAnnotationPreferences(context: Context): AnnotationPreferencesManagerImpl {
        if (annotationPreferences == null) {
            annotationPreferences = AnnotationPreferencesManagerImpl(context)
        }
        return requireNotNull(annotationPreferences)
    }

    /**
     * Uses the stored color when set; otherwise the fixed gray resource, unlike onCreateView,
     * which reads the theme attribute first.
     */
    val backgroundColor: Int
        get() {
            if (fragmentBackgroundColor != COLOR_NOT_SET) {
                return fragmentBackgroundColor
            }
            return fragment.requireContext().getColor(R.color.pspdf__color_gray_light)
        }

    /**
     * Same create-once rule as getAnnotationPreferences.
     */
    fun getContentEditingPreferencesManager(context: Context): ContentEditingPreferencesManagerImpl {
        if (contentEditingPreferencesManager == null) {
            contentEditingPreferencesManager = ContentEditingPreferencesManagerImpl(context)
        }
        return requireNotNull(contentEditingPreferencesManager)
    }

    fun getContentEditingState(): ContentEditingState? {
        return documentView?.getContentEditingState()
    }

    fun getDocumentLoadingProgress(): Double {
        return documentLoadingProgress
    }

    fun getDocumentView(): DocumentView? {
        return documentView
    }

    @Synchronized
    fun getDocumentView(createIfMissing: Boolean): DocumentView? {
        if (documentView == null && createIfMissing) {
            prepareFragmentContents()
        }
        return documentView
    }

    /**
     * Returns the view at once when already published; otherwise falls back to getAsync on the
     * holder.
     */
    suspend fun getDocumentViewAfterLayout(): Any? {
        return lazyReadyDocumentView.get() ?: lazyReadyDocumentView.getAsync()
    }

    /**
     * Defaults to 1f when there is no document view.
     */
    fun getDocumentViewZoomScale(pageIndex: Int): Float {
        return documentView?.getZoomScale(pageIndex) ?: 1f
    }

    fun getFormEditorForPage(pageIndex: Int): FormEditor? {
        return getPageLayoutForPage(pageIndex)?.getFormEditor()
    }

    fun getLaidOutDocumentViewOrNull(): DocumentView? {
        return lazyReadyDocumentView.get()
    }

    val mediaContentStates: List<MediaContentState?>
        get() = documentView?.getMediaContentStates() ?: emptyList()

    /**
     * -1 while there is no document view.
     */
    val page: Int
        get() = documentView?.getPage() ?: -1

    fun getPageEditorForPage(pageIndex: Int): PageEditor? {
        return getPageLayoutForPage(pageIndex)?.getPageEditor()
    }

    /**
     * Throws while the coordinated views are not initialized: ask for it from enqueueOnViewsCreated.
     */
    val passwordView: PdfPasswordView
        get() = lazyCoordinatedViews.getNonNull().orCreatePasswordView

    /**
     * Returns null without a document view; the matrix argument is passed through unchanged.
     */
    fun getPdfToDocumentViewTransformation(pageIndex: Int, matrix: Matrix?): Matrix? {
        return documentView?.getPdfToDocumentViewTransformation(pageIndex, matrix)
    }

    val selectedAnnotations: List<Annotation>
        get() = documentView?.selectedAnnotations ?: emptyList()

    val selectedFormElement: FormElement?
        get() = documentView?.getSelectedFormElement()

    /**
     * -1 when there is no document view.
     */
    fun getSiblingPageIndex(pageIndex: Int): Int {
        return documentView?.getSiblingPageIndex(pageIndex) ?: -1
    }

    fun getTextSelection(): TextSelection? {
        return documentView?.getTextSelection()
    }

    fun getViewState(): ViewState? {
        return documentView?.getViewState()
    }

    val visiblePages: List<Int>
        get() = documentView?.getVisiblePages() ?: emptyList()

    fun getVisiblePdfRect(rect: RectF, pageIndex: Int): Boolean {
        return documentView?.getVisiblePdfRect(rect, pageIndex) ?: false
    }

    /**
     * True only after the layout-manager callback has published the document view.
     */
    fun hasLaidOut(): Boolean {
        return lazyReadyDocumentView.isInitialized()
    }

    fun hideAnnotationPopupToolbar(pageIndex: Int) {
        getPageEditorForPage(pageIndex)?.hideAnnotationPopupToolbar()
    }

    /**
     * Queued until views exist, unlike setLoadingViewVisible, which acts on the bar immediately or
     * not at all.
     */
    fun hideProgressBar() {
        enqueueOnViewsCreated {
            loadingBar?.setProgress(LoadingProgress.Idle)
        }
    }

    /**
     * isInitialized is checked first so getNonNull is never reached before the views are
     * published.
     */
    val isErrorViewVisible: Boolean
        get() = lazyCoordinatedViews.isInitialized() && lazyCoordinatedViews.getNonNull().isErrorViewVisible()

    /**
     * Reports idle when there is no document view.
     */
    val isIdle: Boolean
        get() = documentView?.isIdle() ?: true

    fun isInitialPageRendered(): Boolean {
        return initialPageRendered
    }

    val isPasswordViewVisible: Boolean
        get() = lazyCoordinatedViews.isInitialized() && lazyCoordinatedViews.getNonNull().isPasswordViewVisible()

    fun isScrollingEnabled(): Boolean {
        return documentView?.isScrollingEnabled() ?: false
    }

    fun isZoomingEnabled(): Boolean {
        return documentView?.isZoomingEnabled() ?: false
    }

    /**
     * Background precedence: a color set through setBackgroundColor, else the theme attribute,
     * else the gray resource.
     */
    fun onCreateView(inflater: LayoutInflater): FrameLayout {
        val layout = FrameLayout(inflater.context).apply {
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            setBackgroundColor(
                if (fragmentBackgroundColor != COLOR_NOT_SET) {
                    fragmentBackgroundColor
                } else {
                    ThemeUtils.getThemeColor(context, R.attr.pspdf__backgroundColor, R.color.pspdf__color_gray_light)
                }
            )
        }
        rootLayout = layout

        // Added at index 0 so the loading bar, page-loading image and password or error views all
        // draw above it.
        val docView = inflater.inflate(R.layout.pspdf__document_view, layout, false) as DocumentView
        layout.addView(docView, 0)
        documentView = docView

        configureLoadingBar(layout)

        // Reapplies a drawable set before the layout existed, since setPageLoadingDrawable only
        // stores it while rootLayout is null.
        val currentPageLoadingDrawable = pageLoadingDrawable
        if (currentPageLoadingDrawable != null) {
            setPageLoadingDrawable(currentPageLoadingDrawable)
        }

        return layout
    }

    fun onViewCreated() {
        prepareFragmentContents()
    }

    /**
     * Views are captured locally so the background work keeps using these instances even if
     * destroyViews clears the fields meanwhile.
     */
    fun prepareFragmentContents() {
        val capturedDocumentView = documentView
        val capturedRootLayout = rootLayout

        // If the views have already been initialized or are currently in progress, we can skip this.
        if (lazyCoordinatedViews.isInitialized() || prepareFragmentContentsJob != null) {
            return
        }

        // Nothing to configure before onCreateView or after destroyViews.
        if (capturedRootLayout == null || capturedDocumentView == null) {
            return
        }

        // Runs on the single-thread IO dispatcher; an unattached fragment ends it with a
        // CancellationException, which await rethrows, so views are never published and no error
        // is logged.
        val workOrNull = scope.async(initializationDispatcher) {
            val context = fragment.context
            if (!fragment.isAdded || context == null) {
                PdfLog.w(
                    "Nutri.PdfFragViewCoord",
                    "Fragment not attached during prepareFragmentContents, aborting initialization"
                )
                throw CancellationException("Fragment not attached")
            }

            capturedDocumentView.configureWithFragment(
                fragment,
                onEditRecordedListener,
                signatureFormSigningHandler,
                createAnnotationViewsFactory(),
                audioModeManager,
                getAnnotationPreferences(context),
                object : DocumentView.OnLayoutManagerCreatedCallback {
                    // Fires during configuration, so lazyReadyDocumentView can be filled before
                    // lazyCoordinatedViews.
                    override fun onLayoutManagerCreated() {
                        lazyReadyDocumentView.notifyObjectInitialized(capturedDocumentView)
                    }
                }
            )

            capturedDocumentView.setDocumentListener(fragment)
            capturedDocumentView.setDocumentScrollListener(fragment)
            // One-shot: the first interaction hides the loading bar and unregisters the listener.
            capturedDocumentView.setOnDocumentInteractionListener(object : DocumentView.OnDocumentInteractionListener {
                override fun onDocumentInteraction() {
                    setLoadingViewVisible(false)
                    capturedDocumentView.setOnDocumentInteractionListener(null)
                }
            })
            // One-shot: marks the initial render, then on the next animation frame hides the
            // loading bar and clears the page-loading image before unregistering.
            capturedDocumentView.addOnVisiblePagesRenderedListener(object : DocumentView.OnVisiblePagesRenderedListener {
                override fun onVisiblePagesRendered() {
                    initialPageRendered = true
                    capturedDocumentView.postOnAnimation {
                        setLoadingViewVisible(false)
                        setPageLoadingDrawable(null)
                    }
                    capturedDocumentView.removeOnVisiblePagesRenderedListener(this)
                }
            })
        }
        // With Main.immediate on the main thread the body runs until await suspends, and only then
        // does also store the work and job fields.
        val capturedJob = scope.launch {
            try {
                workOrNull.await()
                lazyCoordinatedViews.notifyObjectInitialized(CoordinatedViews(capturedRootLayout, capturedDocumentView))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Throwable) {
                PdfLog.e("Nutri.PdfFragViewCoord", exception, "Can't initialize fragment contents")
            }
        }.also {
            prepareFragmentContentsWork = workOrNull
            prepareFragmentContentsJob = it
        }
        // Clears both fields on success, failure or cancellation so a later
        // prepareFragmentContents can start again; if the job has already finished, the handler
        // runs right away.
        capturedJob.invokeOnCompletion {
            prepareFragmentContentsWork = null
            prepareFragmentContentsJob = null
        }
    }

    @Synchronized
    private fun createAnnotationViewsFactory(): AnnotationViewsFactory {
        if (annotationViewsFactory == null) {
            annotationViewsFactory = AnnotationViewsFactory(fragment.requireContext(), fragment, fragment.configuration).apply {
                setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy)
            }
        }
        return requireNotNull(annotationViewsFactory)
    }

    @Synchronized
    fun setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy?) {
        this.annotationOverlayRenderStrategy = annotationOverlayRenderStrategy
        annotationViewsFactory?.setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy)
    }

    @Synchronized
    fun setAnnotationViewsFactory(annotationViewsFactory: AnnotationViewsFactory) {
        // Throws IllegalStateException once onCreateView has set the document view; the injected
        // factory also receives any strategy already set.
        check(documentView == null) { "Custom annotation views factory must be injected before calling createViews()" }
        this.annotationViewsFactory = annotationViewsFactory.apply {
            setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy)
        }
    }

    /**
     * Forwarded to lazyReadyDocumentView only.
     */
    fun setAsyncErrorHandler(asyncErrorHandler: Function1<Throwable, Unit>?) {
        lazyReadyDocumentView.setAsyncErrorHandler(asyncErrorHandler)
    }

    /**
     * Stored even with no layout yet, so onCreateView applies it later.
     */
    fun setBackgroundColor(backgroundColor: Int) {
        fragmentBackgroundColor = backgroundColor
        rootLayout?.setBackgroundColor(backgroundColor)
    }

    /**
     * Deferred until the views have been published.
     */
    fun setDocument(document: InternalPdfDocument) {
        enqueueOnViewsCreated { viewsHolder ->
            viewsHolder.documentView.setDocument(document, fragment)
        }
    }

    /**
     * Stored even without a bar; for example, 0.25 becomes Determinate(0.25f) and is what
     * showProgressBar later shows.
     */
    fun setDocumentLoadingProgress(progress: Double) {
        documentLoadingProgress = progress
        loadingBar?.setProgress(LoadingProgress.Determinate(progress.toFloat()))
    }

    fun setDocumentViewForTesting(documentView: DocumentView?) {
        this.documentView = documentView
    }

    /**
     * Before the views exist isErrorViewVisible is false, so a hide request returns here and a
     * show request is queued.
     */
    fun setErrorViewVisible(visible: Boolean) {
        if (isErrorViewVisible == visible) {
            return
        }

        enqueueOnViewsCreated { viewsHolder ->
            val errorView = viewsHolder.orCreateErrorView
            if (visible) {
                // Adds the view only when unparented, so repeated show requests do not add it
                // twice.
                if (errorView.parent == null) {
                    viewsHolder.rootLayout.addView(errorView)
                }
                errorView.visibility = View.VISIBLE
            } else {
                viewsHolder.rootLayout.removeView(errorView)
                errorView.visibility = View.GONE
            }
        }
    }

    /**
     * No-op when there is no bar, before onCreateView or after destroyViews.
     */
    fun setLoadingViewVisible(visible: Boolean) {
        val actualLoadingBar = loadingBar ?: return

        if (visible) {
            actualLoadingBar.setProgress(LoadingProgress.Indeterminate)
        } else {
            actualLoadingBar.setProgress(LoadingProgress.Idle)
        }
    }

    fun setMediaContentStates(states: List<MediaContentState>) {
        documentView?.setMediaContentStates(states)
    }

    /**
     * The ImageView is made once and added after the existing children, so it covers the document
     * view; a null drawable hides it with GONE.
     */
    fun setPageLoadingDrawable(drawable: Drawable?) {
        pageLoadingDrawable = drawable
        val currentRootLayout = rootLayout ?: return
        var drawableView = pageLoadingDrawableView

        if (drawableView == null) {
            drawableView = ImageView(fragment.requireContext())
            pageLoadingDrawableView = drawableView
            currentRootLayout.addView(drawableView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }

        drawableView.setVisibility(if (drawable != null) View.VISIBLE else View.GONE)
        drawableView.setImageDrawable(drawable)
    }

    /**
     * Replaces the holder's instance once views exist, so orCreatePasswordView returns this view
     * instead of building one.
     */
    fun setPasswordView(passwordView: PdfPasswordView) {
        enqueueOnViewsCreated { viewsHolder ->
            viewsHolder.passwordView = passwordView
        }
    }

    /**
     * Skips work when the current visibility already matches, including hide requests before the
     * views exist.
     */
    fun setPasswordViewVisible(visible: Boolean) {
        if (isPasswordViewVisible == visible) {
            return
        }

        enqueueOnViewsCreated { viewsHolder ->
            if (rootLayout == null) {
                return@enqueueOnViewsCreated
            }

            val passwordViewInstance = viewsHolder.orCreatePasswordView
            if (visible) {
                if (passwordViewInstance.parent == null) {
                    viewsHolder.rootLayout.addView(passwordViewInstance)
                }
                passwordViewInstance.visibility = View.VISIBLE
            } else {
                // The keyboard is hidden before the view is detached.
                KeyboardUtils.hideKeyboard(passwordViewInstance)
                viewsHolder.rootLayout.removeView(passwordViewInstance)
                passwordViewInstance.visibility = View.GONE
            }
        }
    }

    fun setScrollingEnabled(enabled: Boolean) {
        enqueueOnViewsCreated { viewsHolder ->
            viewsHolder.documentView.setScrollingEnabled(enabled)
        }
    }

    fun setZoomingEnabled(enabled: Boolean) {
        enqueueOnViewsCreated { viewsHolder ->
            viewsHolder.documentView.setZoomingEnabled(enabled)
        }
    }

    fun showAnnotationPopupToolbar(pageIndex: Int) {
        getPageEditorForPage(pageIndex)?.showAnnotationPopupToolbar()
    }

    /**
     * Progress below 1.0 is shown as is (0.4 shows 0.4); 1.0 or more, including the initial value,
     * shows 0.
     */
    fun showProgressBar() {
        loadingBar?.let { bar ->
            val progressFraction = if (documentLoadingProgress < 1.0) {
                documentLoadingProgress.toFloat()
            } else {
                0f
            }
            bar.setProgress(LoadingProgress.Determinate(progressFraction))
        }
    }

    /**
     * Callback for enqueueOnDocumentViewReady, given the laid-out document view.
     */
    internal fun interface OnDocumentViewReadyRunnable {
        fun run(documentView: DocumentView)
    }

    /**
     * Callback for enqueueOnViewsCreated, given the published CoordinatedViews.
     */
    internal fun interface OnViewsCreatedRunnable {
        fun run(viewsHolder: CoordinatedViews)
    }

    companion object {
        /**
         * Sentinel compared in backgroundColor and onCreateView to mean no color was set.
         */
        internal const val COLOR_NOT_SET = -1
    }
}
