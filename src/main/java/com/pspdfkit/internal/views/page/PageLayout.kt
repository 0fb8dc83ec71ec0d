package com.pspdfkit.internal.views.page

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.ConfigurationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.bitmap.BitmapHandle
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector
import com.pspdfkit.internal.views.page.pageview.data.OnPageRenderedListener
import com.pspdfkit.internal.views.page.pageview.data.RenderPhase
import com.pspdfkit.internal.views.page.pageview.data.RenderType
import com.pspdfkit.internal.views.page.pageview.data.RenderingState
import com.pspdfkit.internal.views.page.pageview.data.providers.AnnotationDrawableStateProvider
import com.pspdfkit.internal.views.page.pageview.ui.AnnotationDrawableComposable
import com.pspdfkit.internal.views.page.pageview.ui.DrawableComposable
import com.pspdfkit.internal.views.page.pageview.ui.LocalPageViewScheme
import com.pspdfkit.internal.views.page.pageview.ui.PageViewContainer
import com.pspdfkit.internal.views.page.pageview.ui.PageViewGeometry
import com.pspdfkit.internal.views.page.pageview.ui.PageViewScheme
import com.pspdfkit.ui.drawable.PdfDrawable
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import java.util.EnumSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The view of one page in the document view. The document view's layout manager sizes and places
 * it; it is recycled and bound to another page as pages scroll in and out of view.
 */
open class PageLayout(private val documentView: DocumentView) : FrameLayout(documentView.context) {
    /** The page this layout is bound to, or null while it is unbound. */
    val mutablePageState = MutableStateFlow<State?>(null)

    /** The page this layout shows, or null while it is unbound. */
    val state: State?
        get() = mutablePageState.value

    /** The page view: the whole page rendered, and its visible part at the screen's resolution when zoomed in. */
    private val pageView = ComposeView(context)
    private var renderingState by mutableStateOf(RenderingState())
    private var viewportRenderingState by mutableStateOf(RenderingState())
    /** Told once the next rendering of the page is there (or has failed). */
    private val renderedListeners = mutableListOf<OnPageRenderedListener>()
    /** The page was asked to render again while it rendered (or was about to): it does once that rendering is there. */
    private var isRefreshPending = false

    /** The layer over the page that the active special mode draws and takes touches on. */
    val specialModeView: SpecialModeView

    /** Shows the page's overlay annotations as views over it; null without the document screen's views factory. */
    private val coordinator: AnnotationRenderingCoordinator?

    /** Shows the page's overlay annotations as views, and hands them out for editing (the document screen's pages have one). */
    internal val annotationRenderingCoordinator: AnnotationRenderingCoordinator
        get() = checkNotNull(coordinator) { "The document view makes no annotation views." }

    /** Hands the changes of the page's annotations to the coordinator. */
    private val annotationUpdatedListener: AnnotationProvider.OnAnnotationUpdatedListener = AnnotationUpdatedListener()

    /** Selects, moves and deletes the page's annotations; made for each page bound. */
    @get:JvmName("pageEditor")
    internal var pageEditor: PageEditor? = null
        private set

    @JvmName("getPageEditor")
    internal fun getPageEditor(): PageEditor? = pageEditor
    private var annotationHitDetector: AnnotationHitDetector? = null
    val annotationDrawableStateProvider = AnnotationDrawableStateProvider(this)

    /** The annotation provider that the listener is registered with, while this layout is bound and on screen. */
    private var listenedAnnotationProvider: AnnotationProvider? = null

    /** The drawable providers whose drawables the page shows over it (the document view's, collected while bound). */
    var drawableProviders: List<PdfDrawableProvider> = emptyList()
        set(value) {
            field.forEach { it.unregisterDrawableProviderObserver(drawableProviderObserver) }
            field = value
            value.forEach { it.registerDrawableProviderObserver(drawableProviderObserver) }
            loadDrawables()
        }

    /** The drawable providers' drawables for this page, by provider; the page view draws them over the page. */
    private var drawables by mutableStateOf<Map<PdfDrawableProvider, List<PdfDrawable>>>(emptyMap())

    /** Counts the changes of where the drawables over the page show and of how they look: their drawing reads it. */
    private val viewport = mutableIntStateOf(0)

    /** Loads the drawables of a provider again when it says that they changed on this page. */
    private val drawableProviderObserver = object : PdfDrawableProvider.DrawableProviderObserver {
        override fun onDrawablesChanged(provider: PdfDrawableProvider) = loadDrawables()

        override fun onDrawablesChanged(provider: PdfDrawableProvider, pageIndex: Int) {
            if (state?.pageIndex == pageIndex) loadDrawables()
        }
    }

    /** The views of the document view's overlay view providers over this page. */
    internal val overlayViewsContainer = OverlayViewsContainer(this)

    /** Runs the page's bind steps and collectors; cancelled when the layout is recycled. */
    private var bindScope: CoroutineScope? = null

    /** Whether the bind of the current page has completed: its editor is ready for a selection. */
    var isBindingComplete = false
        private set

    init {
        setBackgroundColor(Color.WHITE)
        pageView.setContent { PageContent() }
        addView(pageView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        specialModeView = SpecialModeView(this)
        addView(specialModeView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val annotationViewsFactory = documentView.annotationViewsFactory
        coordinator = annotationViewsFactory?.let {
            AnnotationRenderingCoordinator(this, it).apply {
                // The configuration names no overlay types: the overlay takes the ones it always shows (notes, files, sounds).
                setOverlaidAnnotationTypes(EnumSet.noneOf(AnnotationType::class.java))
            }
        }
    }

    /**
     * Binds the layout to a page: the page renders at once; the rest of the bind (the page's editor,
     * its annotations, the redaction preview) and the collection of the document view's drawable and
     * overlay view providers run in the layout's bind scope.
     */
    fun bind(state: State) {
        renderingState = RenderingState()
        viewportRenderingState = RenderingState()
        mutablePageState.value = state.copy(
            pageRenderConfiguration = ConfigurationUtils.getPageRenderConfiguration(pdfConfiguration),
            // Without a coordinator, no views take annotations off the page: it renders at once.
            isOverlayRoutingSettled = state.isOverlayRoutingSettled || coordinator == null,
        )
        isBindingComplete = false
        coordinator?.let {
            it.onBindToPage(OnPageUpdatedDispatcher { pageIndex -> documentView.notifyPageUpdated(pageIndex) })
            listenToAnnotations(isAttachedToWindow)
        }
        val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
        bindScope = scope
        scope.launch {
            awaitCompleteBindPage(state.document, state.pageIndex)
            // The page's annotations are loaded for its editor's touches (a page without an editor takes none).
            if (pageEditor != null) loadAnnotationsForPage(state)
            if (state.isRedactionPreviewEnabled) setRedactionAnnotationPreviewEnabledForPage(state)
        }
        scope.launch { documentView.drawableProvidersFlow.collect(DrawableProvidersCollector(this@PageLayout)) }
        scope.launch { documentView.overlayViewProvidersFlow.collect(OverlayViewProvidersCollector(this@PageLayout)) }
        requestLayout()
    }

    /** Completes the bind of the page: its editor works on the page's annotations from now on. */
    internal suspend fun completeBindPage(document: InternalPdfDocument, pageIndex: Int) {
        val state = state ?: return
        if (state.document !== document || state.pageIndex != pageIndex) return
        bindPageEditor(state)
        isBindingComplete = true
    }

    /** The page's editor works on the annotations that the page shows (the configuration's excluded types aside). */
    private fun bindPageEditor(state: State) {
        val configuration = pdfConfiguration
        val annotatingHandler = documentView.annotatingHandler
        if (annotatingHandler == null || coordinator == null || state.document !is InternalPdfDocument) {
            return
        }
        val excludedTypes = EnumSet.noneOf(AnnotationType::class.java)
        excludedTypes.addAll(configuration.excludedAnnotationTypes)
        annotationHitDetector = AnnotationHitDetector(context, excludedTypes)
        val editor = PageEditor(
            this, state.document, configuration,
            documentView.annotationSelectionListeners, documentView.annotationEditorController,
            annotatingHandler.onEditRecordedListener, annotationHitDetector!!,
            checkNotNull(ConfigurationUtils.getAnnotationThemeConfiguration()), NO_CLICK_LISTENER,
            documentView.actionResolver,
        )
        pageEditor = editor
        documentView.annotationSelectionListeners.add(editor)
    }

    /** The page's annotations are the ones its editor's touches can hit; its links are drawn over it. */
    fun updateTouchableAnnotations(annotations: List<Annotation>) {
        annotationHitDetector?.setTouchableAnnotations(annotations)
        annotationDrawableStateProvider.loadAnnotations(annotations)
    }

    val pdfConfiguration: PdfConfiguration
        get() = checkNotNull(documentView.configuration)

    val zoomScale: Float
        get() = state?.let { documentView.getZoomScale(it.pageIndex) } ?: 1f

    /** Scrolls the document view so that the rectangle (PDF coordinates) of this page shows. */
    fun ensurePDFRectVisible(pdfRect: RectF, animated: Boolean) {
        val state = state ?: return
        val layoutManager = documentView.layoutManager ?: return
        val viewRect = RectF(pdfRect)
        TransformationUtils.convertPdfRectToViewRect(viewRect, getPdfToViewTransformation(null))
        viewRect.sort()
        viewRect.offset((left - documentView.scrollX).toFloat(), (top - documentView.scrollY).toFloat())
        if (!RectF(0f, 0f, documentView.width.toFloat(), documentView.height.toFloat()).contains(viewRect)) {
            layoutManager.scrollTo(pdfRect, state.pageIndex, if (animated) 200 else 0, false)
        }
    }

    /** The page's transformation changed: its editor, special mode and drawables follow it. */
    fun updateView() {
        pageEditor?.updateView()
        specialModeView.updateView()
        updateDrawablesDisplay()
    }

    /** The drawables over the page show where the page shows now, and draw again. */
    private fun updateDrawablesDisplay() {
        val transformation = getPdfToViewTransformation(null)
        annotationDrawableStateProvider.updateDisplay(transformation)
        drawables.values.forEach { list -> list.forEach { it.updatePdfToViewTransformation(transformation) } }
        invalidateDrawables()
    }

    /** The drawables over the page changed how they look: they draw again. */
    internal fun invalidateDrawables() {
        viewport.intValue++
    }

    /** Takes the drawables of the drawable providers for the bound page, placed where the page shows now. */
    private fun loadDrawables() {
        val state = state
        val transformation = getPdfToViewTransformation(null)
        drawables = if (state == null) emptyMap() else drawableProviders.associateWith { provider ->
            provider.getDrawablesForPage(context, state.document, state.pageIndex).orEmpty()
                .onEach { it.updatePdfToViewTransformation(transformation) }
        }
    }

    fun recycle() {
        bindScope?.cancel()
        bindScope = null
        pageEditor?.let {
            documentView.annotationSelectionListeners.remove(it)
            it.recycle()
        }
        pageEditor = null
        annotationHitDetector = null
        if (coordinator != null && state != null) {
            listenToAnnotations(false)
            coordinator.recycle()
        }
        specialModeView.recycle()
        overlayViewsContainer.currentOverlayViewProviders = emptyList()
        drawableProviders = emptyList()
        isBindingComplete = false
        mutablePageState.value = null
        renderedListeners.clear()
        isRefreshPending = false
        renderingState.bitmap?.release()
        viewportRenderingState.bitmap?.release()
        renderingState = RenderingState()
        viewportRenderingState = RenderingState()
    }

    /** The page view of the bound page, with the scheme that places it in this layout. */
    @Composable
    private fun PageContent() {
        val state = mutablePageState.collectAsState().value ?: return
        val scheme = PageViewScheme(
            backgroundColor = state.pageRenderConfiguration.paperColor,
            geometry = { PageViewGeometry(IntSize(width, height), IntOffset.Zero) },
        )
        CompositionLocalProvider(LocalPageViewScheme provides scheme) {
            Box(Modifier.fillMaxSize()) {
                PageViewContainer(
                    state, state.pageIndex, false, pdfConfiguration.loadingIndicatorStyle,
                    renderingState, ::onRenderingStateChanged,
                    viewportRenderingState, { viewportRenderingState = it },
                ) {}
                // The drawable providers' drawables and the annotations' drawables are drawn over the page.
                DrawableComposable(drawables, viewport, scheme.geometry)
                AnnotationDrawableComposable(annotationDrawableStateProvider.annotationDrawables, viewport, scheme.geometry)
            }
        }
    }

    /** The full page render's state changed: a finished rendering is told to those who wait for it. */
    private fun onRenderingStateChanged(state: RenderingState) {
        renderingState = state
        if (state.state != RenderPhase.RENDERED && !state.state.isRenderFailed) return
        if (isRefreshPending) {
            isRefreshPending = false
            invalidatePageBitmap()
            return
        }
        this.state?.let { documentView.onPageLayoutRendered(it.pageIndex) }
        coordinator?.onPageLayoutRendered()
        val listeners = renderedListeners.toList()
        renderedListeners.clear()
        listeners.forEach { it.onPageRendered(RenderType.FullPage) }
    }

    /** The page's renderings are out of date: the page view renders it afresh. */
    private fun invalidatePageBitmap() {
        val state = state ?: return
        // A first rendering reports no phase until it is there, so it may be under way while not yet rendered.
        if (!renderingState.state.clearsOnInvalidation) isRefreshPending = true
        mutablePageState.value = state.copy(currentPageBitmapInvalidationKey = state.currentPageBitmapInvalidationKey + 1)
    }

    /** A handle of the page's whole rendering as it shows now (its taker releases it), or null before the page has rendered. */
    fun acquireRenderedPageBitmap(): BitmapHandle? = renderingState.bitmap?.managedBitmap?.let { BitmapHandle.shared(it) }

    /** The page's zoom and the part of it on the screen follow the layout (scrolled, zoomed). */
    fun updateVisibleState() {
        val state = state ?: return
        val visibleRect = Rect()
        val visible = isShown && getLocalVisibleRect(visibleRect)
        val zoom = zoomScale
        if (state.isPageVisible != visible || state.localVisibleRect != visibleRect || state.zoom != zoom) {
            mutablePageState.value = state.copy(isPageVisible = visible, localVisibleRect = visibleRect, zoom = zoom)
            updateDrawablesDisplay()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listenToAnnotations(true)
    }

    override fun onDetachedFromWindow() {
        // A document screen that goes away leaves the document's annotations to others.
        listenToAnnotations(false)
        super.onDetachedFromWindow()
    }

    /** Registers the listener that hands the page's annotation changes to the coordinator, or unregisters it. */
    private fun listenToAnnotations(listen: Boolean) {
        listenedAnnotationProvider?.removeOnAnnotationUpdatedListener(annotationUpdatedListener)
        listenedAnnotationProvider = null
        val state = state
        if (listen && coordinator != null && state != null) {
            listenedAnnotationProvider = state.document.annotationProvider.also {
                it.addOnAnnotationUpdatedListener(annotationUpdatedListener)
            }
        }
    }

    /**
     * Changes the page's state (e.g. the annotations its rendering leaves out); takes effect with
     * the next rendering. Does nothing while this layout is unbound.
     */
    fun updateState(update: (State) -> State) {
        val state = state ?: return
        mutablePageState.value = update(state)
    }

    /** The page shows its redactions as they will look once applied, or as marks; their views follow. */
    fun setRedactionAnnotationPreviewEnabled(enabled: Boolean) {
        updateState { it.withRedactionPreviewEnabled(enabled) }
        val state = state ?: return
        bindScope?.launch { setRedactionAnnotationPreviewEnabledForPage(state) }
    }

    /** Whether some part of this page is on the screen. */
    val isPageVisibleToUser: Boolean
        get() = state != null && isShown && getLocalVisibleRect(Rect())

    /** Renders the page again, after its annotations changed. */
    fun refreshRendering() {
        refreshRendering(null)
    }

    /** Renders the page again, and loads its annotations again; the listener is told once the new rendering is there. */
    fun refreshRendering(listener: OnPageRenderedListener?) {
        val state = state
        if (state != null && pageEditor != null) bindScope?.launch { loadAnnotationsForPage(state) }
        if (state == null) return
        listener?.let { renderedListeners.add(it) }
        invalidatePageBitmap()
    }

    val parentView: DocumentView
        get() = documentView

    /** The editor of this page's form elements. */
    internal fun getFormEditor(): FormEditor = formEditor

    private val formEditor by lazy { FormEditor(this) }

    /** The transformation from the page's PDF coordinates to the coordinates of this layout. */
    fun getPdfToViewTransformation(out: Matrix?): Matrix {
        val state = state ?: return (out ?: Matrix()).apply { reset() }
        return documentView.getPdfToPageLayoutTransformation(state.pageIndex, out)
    }

    /** The page's rectangle in its PDF coordinates, or an empty one while this layout is unbound. */
    val pdfRect: RectF
        get() = state?.let { it.document.getPageSize(it.pageIndex).toRect() } ?: RectF()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val rect = RectF()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (getOverlayRect(child, rect)) {
                child.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(rect.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(rect.height()), MeasureSpec.EXACTLY),
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (changed) pageEditor?.updateView()
        updateVisibleState()
        val rect = RectF()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (getOverlayRect(child, rect)) {
                child.layout(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom))
            }
        }
    }

    /**
     * The rectangle (in this layout's coordinates) of a view placed over the page by its overlay
     * layout params; a selection's layout is grown by the space its handles take.
     */
    internal fun getOverlayRect(child: View, out: RectF): Boolean {
        val params = child.layoutParams as? OverlayLayoutParams ?: return false
        out.set(params.pageRect)
        TransformationUtils.convertPdfRectToViewRect(out, getPdfToViewTransformation(null))
        out.sort()
        if (child is AnnotationSelectionLayout) {
            val outset = child.outset
            out.inset(-outset.toFloat(), -outset.toFloat())
        }
        return true
    }

    /** Hands the changes of this page's annotations to the coordinator, on the main thread. */
    private inner class AnnotationUpdatedListener : AnnotationProvider.OnAnnotationUpdatedListener {
        override fun onAnnotationCreated(annotation: Annotation) {
            onAnnotationUpdated(annotation)
        }

        override fun onAnnotationUpdated(annotation: Annotation) {
            post {
                if (coordinator != null && state != null) coordinator.onAnnotationUpdated(annotation)
            }
        }

        override fun onAnnotationRemoved(annotation: Annotation) {
            post {
                if (coordinator != null && state?.pageIndex == annotation.pageIndex) {
                    coordinator.onAnnotationRemoved(annotation)
                    // The removed annotation's view (if it had one) goes with it.
                    coordinator.findAnnotationView(annotation)?.let { coordinator.recycleAnnotationView(it) }
                }
            }
        }

        override fun onAnnotationZOrderChanged(pageIndex: Int, oldOrder: List<Annotation>, newOrder: List<Annotation>) {
            post {
                if (coordinator != null && state?.pageIndex == pageIndex) coordinator.onAnnotationZOrderChanged(newOrder)
            }
        }
    }

    private companion object {
        /** No listener hears clicks on annotations on this screen: the editor handles them. */
        val NO_CLICK_LISTENER = object : PageEditor.OnAnnotationClickListener {
            override fun onAnnotationClicked(annotation: Annotation, motionEvent: MotionEvent, pdfPoint: PointF) = false

            override fun onAnnotationLongPressed(annotation: Annotation, motionEvent: MotionEvent, pdfPoint: PointF) = false
        }
    }
}
