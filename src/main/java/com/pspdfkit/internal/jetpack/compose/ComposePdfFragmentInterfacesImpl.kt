package com.pspdfkit.internal.jetpack.compose

import android.content.Context
import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.view.MotionEvent
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.configuration.toolbar.MenuConfiguration
import com.pspdfkit.document.DocumentSaveOptions
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormElement
import com.pspdfkit.jetpack.compose.interactors.AnnotationListener
import com.pspdfkit.jetpack.compose.interactors.DocumentListener
import com.pspdfkit.jetpack.compose.interactors.FormListener
import com.pspdfkit.jetpack.compose.interactors.UiListener
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import com.pspdfkit.listeners.OnToolbarItemClickListener
import com.pspdfkit.listeners.OnToolbarNavigationClickListener
import com.pspdfkit.listeners.OnVisibilityChangedListener
import com.pspdfkit.listeners.ToolbarItemsProvider
import com.pspdfkit.listeners.scrolling.ScrollState
import com.pspdfkit.ui.DocumentDescriptor
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PdfUi
import com.pspdfkit.ui.annotations.OnAnnotationSelectedListener
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import com.pspdfkit.ui.search.SearchResultHighlighter
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController
import com.pspdfkit.ui.special_mode.controller.FormEditingController
import java.io.IOException
import kotlinx.collections.immutable.toPersistentList

/**
 * The work of a [ComposePdfFragment]: it hears the document events of the fragment's document (the
 * fragment is its document listener) and reports them to the Compose screen's listeners, acts on the
 * document fragment that shows the document, and keeps the fragment's toolbar (its toolbar
 * coordinator: items, item and navigation clicks, navigation icon).
 */
class ComposePdfFragmentInterfacesImpl(private val fragment: ComposePdfFragment) {
    var documentListener: DocumentListener? = null
    var annotationListener: AnnotationListener? = null
    var uiListener: UiListener? = null
    var formListener: FormListener? = null

    /** Told when the toolbars show or hide (true: shown). */
    @get:JvmName("getInternalShowToolbarMenu\$sdk_nutrient")
    @set:JvmName("setInternalShowToolbarMenu\$sdk_nutrient")
    var internalShowToolbarMenu: Function1<Boolean, Unit>? = null

    /** Told the top of the document's content, in pixels, when it is set. */
    @get:JvmName("getOnContentTopChanged\$sdk_nutrient")
    @set:JvmName("setOnContentTopChanged\$sdk_nutrient")
    var onContentTopChanged: Function1<Int, Unit>? = null

    @get:JvmName("getOnDocumentCoordinatorAvailable\$sdk_nutrient")
    @set:JvmName("setOnDocumentCoordinatorAvailable\$sdk_nutrient")
    var onDocumentCoordinatorAvailable: Function1<Any, Unit>? = null

    @get:JvmName("getOnDocumentLoadedCallback\$sdk_nutrient")
    @set:JvmName("setOnDocumentLoadedCallback\$sdk_nutrient")
    var onDocumentLoadedCallback: Function0<Unit>? = null

    private var toolbarItemsProvider: ToolbarItemsProvider? = null
    private var onToolbarItemClickListener: OnToolbarItemClickListener? = null
    private var onToolbarNavigationClickListener: OnToolbarNavigationClickListener? = null
    /** What is set before the fragment has its view (and so its toolbar), applied once it has. */
    private var pendingNavigationIcon: PendingToolbarNavigationIcon? = null
    private val subscriptions = mutableListOf<ToolbarSubscription>()
    private val searchResultHighlighters = mutableListOf<SearchResultHighlighter>()

    init {
        fragment.addDocumentListener(fragment)
    }

    /** The document fragment whose events this reports (the one whose document loaded last). */
    private var listenedFragment: PdfFragment? = null

    /** Reports the annotation selection to the annotation listener as it is when the event comes. */
    private val annotationSelectionListener = object : OnAnnotationSelectedListener {
        override fun onPrepareAnnotationSelection(controller: AnnotationSelectionController, annotation: Annotation, annotationCreated: Boolean): Boolean =
            annotationListener?.onPrepareAnnotationSelection?.invoke(controller, annotation, annotationCreated) ?: true

        override fun onAnnotationSelected(annotation: Annotation, annotationCreated: Boolean) {
            annotationListener?.onAnnotationSelected?.invoke(annotation, annotationCreated)
        }

        override fun onAnnotationDeselected(annotation: Annotation, reselected: Boolean) {
            annotationListener?.onAnnotationDeselected?.invoke(annotation, reselected)
        }

        override fun onAnnotationSelectionFinished(annotations: List<Annotation>, aborted: Boolean) {
            annotationListener?.onAnnotationSelectionFinished?.invoke(annotations, aborted)
        }
    }

    /** Hears the annotation selection, the scrolling and the form elements of the document fragment that shows the loaded document. */
    private fun listenTo(pdfFragment: PdfFragment?) {
        if (pdfFragment == null || pdfFragment === listenedFragment) return
        listenedFragment?.let { previous ->
            previous.removeOnAnnotationSelectedListener(annotationSelectionListener)
            previous.removeDocumentScrollListener(fragment)
            previous.removeOnFormElementClickedListener(fragment)
            previous.removeOnFormElementSelectedListener(fragment)
            previous.removeOnFormElementDeselectedListener(fragment)
            previous.removeOnFormElementUpdatedListener(fragment)
            previous.removeOnFormElementEditingModeChangeListener(fragment)
            previous.removeOnFormElementViewUpdatedListener(fragment)
        }
        listenedFragment = pdfFragment
        pdfFragment.addOnAnnotationSelectedListener(annotationSelectionListener)
        pdfFragment.addDocumentScrollListener(fragment)
        pdfFragment.addOnFormElementClickedListener(fragment)
        pdfFragment.addOnFormElementSelectedListener(fragment)
        pdfFragment.addOnFormElementDeselectedListener(fragment)
        pdfFragment.addOnFormElementUpdatedListener(fragment)
        pdfFragment.addOnFormElementEditingModeChangeListener(fragment)
        pdfFragment.addOnFormElementViewUpdatedListener(fragment)
    }

    private val coordinator: ToolbarCoordinator? get() = if (fragment.isAdded) fragment.nutrientToolbarCoordinator() else null

    /** Applies what the screen set before the view was created: toolbar items, clicks, navigation icon, content padding. */
    fun applyPendingHostCustomization() {
        val coordinator = coordinator ?: return
        subscriptions.forEach { it.close() }
        subscriptions.clear()
        subscriptions += coordinator.addItemClickHandler { itemId -> onToolbarItemClickListener?.onToolbarItemClick(itemId) }
        subscriptions += coordinator.addNavigationClickHandler { onToolbarNavigationClickListener?.onToolbarNavigationClick() }
        pendingNavigationIcon?.let { pending ->
            coordinator.updateFrame { it.copy(navigationIcon = pending.icon ?: ToolbarIcon.None, navigationContentDescription = pending.contentDescription) }
        }
        invalidateToolbarItems()
    }

    fun onDestroy() {
        subscriptions.forEach { it.close() }
        subscriptions.clear()
    }

    // region CustomPdfActions

    val documentSource: DocumentSource?
        get() = fragment.pdfFragment?.document?.documentSource ?: fragment.documentDescriptor?.documentSource

    val currentConfiguration: PdfActivityConfiguration get() = fragment.configuration

    /** The page shown, which [setViewState] shows again. */
    val viewState: Bundle
        get() = Bundle().apply { putInt(STATE_PAGE_INDEX, fragment.pdfFragment?.pageIndex ?: currentConfiguration.page) }

    /** True unless a mode (annotating, content editing...) is active. */
    val isDefaultViewerActive: Boolean get() = fragment.pdfFragment?.isInSpecialMode != true

    /** The height of the contextual toolbar while one shows, else 0. */
    val contextualToolbarSizePx: Int
        get() {
            val coordinator = coordinator ?: return 0
            if (coordinator.contextualToolbar.value == null) return 0
            return (coordinator.frame.value.height.value * fragment.resources.displayMetrics.density).toInt()
        }

    val pdfUi: PdfUi get() = fragment

    /** The views over the document (outline, document info, reader view, thumbnail grid), while the fragment has its view. */
    val pdfActivityViews: PSPDFKitViews? get() = fragment.pspdfKitViews

    fun setContentViewTopPadding(paddingPx: Int) {
        require(paddingPx >= 0) { "The padding must not be negative." }
        fragment.setContentTopPadding(paddingPx)
        onContentTopChanged?.invoke(paddingPx)
    }

    /** Leaves the active mode, if one is active. */
    fun handleBackPress() {
        if (!isDefaultViewerActive) exitCurrentState()
    }

    fun exitCurrentState() {
        fragment.pdfFragment?.exitCurrentlyActiveMode()
    }

    fun updateConfiguration(configuration: PdfActivityConfiguration) {
        fragment.configuration = configuration
    }

    /**
     * Runs the callback on a builder of the context until it sets the result's stopRecursion, or
     * runs without asking to go on (the pair's function); the listener hears the views over the
     * document show and hide. The toolbar's items are then asked for again.
     */
    suspend fun updateMenuConfiguration(
        context: Context,
        onVisibilityChangedListener: OnVisibilityChangedListener?,
        callback: suspend MenuConfiguration.Builder.(Pair<() -> Unit, MenuConfiguration.Result>) -> Unit,
    ) {
        onVisibilityChangedListener?.let { pdfActivityViews?.addOnVisibilityChangedListener(it) }
        val builder = MenuConfiguration.Builder(context)
        val result = MenuConfiguration.Result()
        var invokeAgain = true
        while (invokeAgain && !result.stopRecursion) {
            invokeAgain = false
            builder.callback(Pair({ invokeAgain = true }, result))
        }
        invalidateToolbarItems()
    }

    fun setViewState(viewState: Bundle?) {
        if (viewState != null && viewState.containsKey(STATE_PAGE_INDEX)) setPageIndex(viewState.getInt(STATE_PAGE_INDEX))
    }

    /** Shows the document of the source in place of the one shown. */
    fun setCustomPdfSource(source: DocumentSource?) {
        if (source != null) fragment.showDocument(DocumentDescriptor.fromDocumentSources(listOf(source)))
    }

    fun setOnToolbarNavigationClickListener(listener: OnToolbarNavigationClickListener) {
        onToolbarNavigationClickListener = listener
        // A new listener goes with the default icon and description.
        setToolbarNavigationIcon(ToolbarIcon.None, null)
    }

    fun setOnToolbarItemClickListener(listener: OnToolbarItemClickListener) {
        onToolbarItemClickListener = listener
    }

    fun setToolbarItemsProvider(provider: ToolbarItemsProvider) {
        toolbarItemsProvider = provider
        invalidateToolbarItems()
    }

    fun setToolbarNavigationIcon(icon: ToolbarIcon, explicitContentDescription: String?) {
        pendingNavigationIcon = PendingToolbarNavigationIcon(icon, explicitContentDescription)
        coordinator?.updateFrame { it.copy(navigationIcon = icon, navigationContentDescription = explicitContentDescription) }
    }

    /**
     * Opens (or closes, when it is open) the view over the document that the menu item stands for; an
     * item that stands for no view goes to the toolbar item click listener.
     */
    fun toggleView(backStackEntryAppId: Int) {
        val type = when (backStackEntryAppId) {
            R.id.pspdf__menu_option_outline -> PSPDFKitViews.Type.VIEW_OUTLINE
            R.id.pspdf__menu_option_thumbnail_grid -> PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID
            R.id.pspdf__menu_pdf_outline_view_document_info -> PSPDFKitViews.Type.VIEW_DOCUMENT_INFO
            R.id.pspdf__menu_option_reader_view -> PSPDFKitViews.Type.VIEW_READER
            else -> {
                onToolbarItemClickListener?.onToolbarItemClick(backStackEntryAppId)
                return
            }
        }
        pdfActivityViews?.toggleView(type)
    }

    /** Asks the items provider for the main toolbar's items again: those that never go in the bar go in its overflow. */
    fun invalidateToolbarItems() {
        val coordinator = coordinator ?: return
        val items: List<ToolbarItem> = toolbarItemsProvider?.provideToolbarItems(emptyList()) ?: emptyList()
        val (overflow, visible) = items.partition { it.overflowBehavior == ToolbarItem.OverflowBehavior.Never }
        coordinator.setMainToolbarItems(ToolbarItems(visible.toPersistentList(), overflow.toPersistentList()))
    }

    // endregion

    // region DocumentConnection

    fun setPageIndex(pageIndex: Int) {
        fragment.pdfFragment?.setPageIndex(pageIndex, true)
    }

    fun addAnnotationToPage(annotation: Annotation, select: Boolean) {
        requirePdfFragment().addAnnotationToPage(annotation, select, null)
    }

    val annotationConfigurationRegistry: AnnotationConfigurationRegistry get() = requirePdfFragment().annotationConfiguration

    @Throws(IOException::class)
    fun save(path: String, saveOptions: DocumentSaveOptions) {
        val document = checkNotNull(fragment.pdfFragment?.document) { "The document has not loaded yet." }
        document.save(path, saveOptions)
    }

    /** Shows the highlighter's marks over the document's pages; [highlight] marks through it. */
    fun addDrawableProvider(searchResultHighlighter: SearchResultHighlighter) {
        if (searchResultHighlighter !in searchResultHighlighters) searchResultHighlighters += searchResultHighlighter
        fragment.addDrawableProvider(searchResultHighlighter as PdfDrawableProvider)
    }

    /** Marks the rectangles on the page through the highlighters added (a default one if none was). */
    fun highlight(pageIndex: Int, rects: List<RectF>) {
        if (searchResultHighlighters.isEmpty()) addDrawableProvider(SearchResultHighlighter(fragment.requireContext()))
        searchResultHighlighters.forEach { it.setHighlights(pageIndex, rects) }
    }

    val showToolbarMenu: Function1<Boolean, Unit> = { visible -> coordinator?.setMainToolbarHostVisible(visible) }

    private fun requirePdfFragment() = checkNotNull(fragment.pdfFragment) { "The document fragment is not created yet." }

    // endregion

    // region Document, scroll, UI and form events

    fun onDocumentLoaded(document: PdfDocument) {
        listenTo(fragment.pdfFragment)
        documentListener?.onDocumentLoaded?.invoke(document)
        onDocumentLoadedCallback?.invoke()
    }

    fun onDocumentLoadFailed(exception: Throwable) {
        documentListener?.onDocumentLoadFailed?.invoke(exception)
    }

    fun onDocumentSave(document: PdfDocument, saveOptions: DocumentSaveOptions): Boolean =
        documentListener?.onDocumentSave?.invoke(document, saveOptions) ?: true

    fun onDocumentSaveCancelled(document: PdfDocument?) {
        if (document != null) documentListener?.onDocumentSaveCancelled?.invoke(document)
    }

    fun onDocumentSaveFailed(document: PdfDocument, exception: Throwable) {
        documentListener?.onDocumentSaveFailed?.invoke(document, exception)
    }

    fun onDocumentSaved(document: PdfDocument) {
        documentListener?.onDocumentSaved?.invoke(document)
    }

    fun onPageClick(document: PdfDocument, pageIndex: Int, event: MotionEvent?, pagePosition: PointF?, clickedAnnotation: Annotation?): Boolean =
        documentListener?.onPageClick?.invoke(document, pageIndex, event, pagePosition, clickedAnnotation) ?: false

    fun onDocumentClick(): Boolean = documentListener?.onDocumentClick?.invoke() ?: false

    fun onPageChanged(document: PdfDocument, pageIndex: Int) {
        documentListener?.onPageChanged?.invoke(document, pageIndex)
    }

    fun onDocumentZoomed(document: PdfDocument, pageIndex: Int, scaleFactor: Float) {
        documentListener?.onDocumentZoomed?.invoke(document, pageIndex, scaleFactor)
    }

    fun onPageUpdated(document: PdfDocument, pageIndex: Int) {
        documentListener?.onPageUpdated?.invoke(document, pageIndex)
    }

    fun onDocumentScrolled(currentX: Int, currentY: Int, maxX: Int, maxY: Int, extentX: Int, extentY: Int) {
        uiListener?.onDocumentScrolled?.invoke(currentX, currentY, maxX, maxY, extentX, extentY)
    }

    fun onScrollStateChanged(scrollState: ScrollState) {
        uiListener?.onScrollStateChanged?.invoke(scrollState)
    }

    fun isUiVisible(visible: Boolean) {
        internalShowToolbarMenu?.invoke(visible)
    }

    fun onFormElementClicked(formElement: FormElement): Boolean = formListener?.onFormElementClicked?.invoke(formElement) ?: false

    fun isFormElementClickable(formElement: FormElement): Boolean = formListener?.isFormElementClickable?.invoke(formElement) ?: true

    fun onPrepareFormElementSelection(formElement: FormElement): Boolean =
        formListener?.onPrepareFormElementSelection?.invoke(formElement) ?: true

    fun onFormElementSelected(formElement: FormElement) {
        formListener?.onFormElementSelected?.invoke(formElement)
    }

    fun onFormElementDeselected(formElement: FormElement, reselected: Boolean) {
        formListener?.onFormElementDeselected?.invoke(formElement, reselected)
    }

    fun onFormElementUpdated(formElement: FormElement) {
        formListener?.onFormElementUpdated?.invoke(formElement)
    }

    fun onFormElementValidationSuccess(formElement: FormElement) {
        formListener?.onFormElementValidationSuccess?.invoke(formElement)
    }

    fun onFormElementValidationFailed(formElement: FormElement, validationError: String) {
        formListener?.onFormElementValidationFailed?.invoke(formElement, validationError)
    }

    fun onFormElementViewUpdated(formElement: FormElement) {
        formListener?.onFormElementViewUpdated?.invoke(formElement)
    }

    fun onEnterFormElementEditingMode(controller: FormEditingController) {
        formListener?.onEnterFormElementEditingMode?.invoke(controller)
    }

    fun onChangeFormElementEditingMode(controller: FormEditingController) {
        formListener?.onChangeFormElementEditingMode?.invoke(controller)
    }

    fun onExitFormElementEditingMode(controller: FormEditingController) {
        formListener?.onExitFormElementEditingMode?.invoke(controller)
    }

    // endregion

    private companion object {
        const val STATE_PAGE_INDEX = "Nutri.ComposePdfFragment.PageIndex"
    }
}
