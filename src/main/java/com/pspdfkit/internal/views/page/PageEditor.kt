/*
 * Manages annotation selection on one page. Touch gestures select annotations, and the selected
 * ones are pulled out of page rendering into views hosted by a selection layout; clearing the
 * selection hands those views back. Gestures flow through PageEditorGestureReceiver: onDown
 * records the hit annotation and edit handle, then onTap, onLongPress and onScroll call
 * setSelectedAnnotations or clearSelection, or drive edits through the AnnotationSelection
 * presenter. setSelectedAnnotations expands groups, filters, extracts views, turns off page
 * rendering for them and notifies listeners; clearSelection reverses this, returning views once
 * rendering is back on. State is shared across calls: the selectedAnnotations list, the current
 * selectionView and one pdfToViewMatrix refilled on down, getPdfPoint and updateView. Re-entrant
 * selection calls are queued as a pending request and replayed on the main looper.
 */
package com.pspdfkit.internal.views.page

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.core.view.children
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BaseRectsAnnotation
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.actions.ActionResolver
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.DocumentPermissions
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.shapes.helpers.ShapeTypeHelperKt.isBaseLineAnnotation
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.model.launchOnDocumentScope
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.utilities.ConfigurationUtils
import com.pspdfkit.internal.utilities.KeyboardUtils
import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.FeatureAvailabilityHelperKt.hasMeasurementsLicenseAndIsEnabled
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.utilities.threading.ensureUiThread
import com.pspdfkit.internal.views.annotations.AnnotationSelection
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout
import com.pspdfkit.internal.views.annotations.AnnotationView
import com.pspdfkit.internal.views.annotations.BaseEditTextView
import com.pspdfkit.internal.views.annotations.EditMode
import com.pspdfkit.internal.views.annotations.EditModeHandle
import com.pspdfkit.internal.views.annotations.FreeTextAnnotationView
import com.pspdfkit.internal.views.annotations.IconAnnotationView
import com.pspdfkit.internal.views.annotations.ScalableFreeTextAnnotationView
import com.pspdfkit.internal.views.document.AnnotationEditorController
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.magnifier.MagnifierManager
import com.pspdfkit.internal.views.page.AnnotationSelectionGroupingKt.annotationGroups
import com.pspdfkit.internal.views.page.AnnotationSelectionGroupingKt.isPartOfAnnotationGroup
import com.pspdfkit.internal.views.magnifier.showLifted
import com.pspdfkit.internal.views.page.handler.utils.MeasurementSnappingHandler
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector
import com.pspdfkit.internal.views.page.helpers.AnnotationSelectionHelper
import com.pspdfkit.internal.views.page.helpers.EditableAnnotationHitDetector
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver
import com.pspdfkit.ui.annotations.OnAnnotationSelectedListener
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController
import com.pspdfkit.undo.OnUndoHistoryChangeListener
import com.pspdfkit.undo.UndoManager
import com.pspdfkit.utils.PdfLog
import java.util.Collections
import java.util.EnumSet
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * This class receives annotations that have been taken out of the PDF page and displays them in the selection layout.
 *
 * This happens for annotations for which there is a specific view.
 *
 * The selection layout can then move, resize or change the annotations position/size.
 *
 * When the selection is cleared, the annotation views are removed from the selection layout
 * and put back into the PDF page.
 */
internal class PageEditor(
    private val pageLayout: PageLayout,
    private val document: InternalPdfDocument,
    private val configuration: PdfConfiguration,
    private val annotationSelectionListeners: ListenerCollection<OnAnnotationSelectedListener>,
    private val annotationEditorController: AnnotationEditorController,
    private val onEditRecordedListener: OnEditRecordedListener,
    annotationHitDetector: AnnotationHitDetector,
    private val themeConfiguration: AnnotationThemeConfiguration,
    private val onAnnotationClickListener: OnAnnotationClickListener,
    private val actionResolver: ActionResolver,
) :
    BaseEditTextView.EditTextViewListener,
    OnAnnotationSelectedListener,
    Recyclable,
    OnUndoHistoryChangeListener {

    /**
     * Wall-clock time of the last ACTION_DOWN seen by dispatchTouchEvent. ACTION_MOVE events
     * arriving before the long-press timeout has elapsed since this time are ignored there.
     */
    private var clickDownTime: Long = 0
    /**
     * Set while onScroll is applying an edit, so dispatchTouchEvent does not also apply the same
     * finger movement from its own ACTION_MOVE path. endTouch resets it.
     */
    private var isAnnotationMovingOnScroll = false
    /**
     * Guards clearSelection against being entered again from listener callbacks it triggers; a
     * nested call returns false immediately.
     */
    private var isClearingSelection = false
    /**
     * Keeps at most one flushPendingSelectionRequestRunnable queued. The runnable clears the flag
     * before doing anything else.
     */
    private var isPendingSelectionRequestPosted = false

    /**
     * True while a clear is part of switching to another selection. It is passed to
     * onAnnotationDeselected listeners, and setSelectedAnnotations sets it back to false once a
     * new selection is committed.
     */
    override var isReselecting: Boolean = false
        private set

    /**
     * True only while the body of setSelectedAnnotations runs. Any call made during that time, for
     * example from a listener, is stored as pendingSelectionRequest instead of being executed.
     */
    private var isSettingSelectedAnnotations = false
    /**
     * Set in onDown and cleared in endTouch. While true, refreshSelectedAnnotationView skips
     * refreshBoundingBox, so the view's box is not reset from the annotation while the finger is
     * still editing it.
     */
    private var isTouching = false
    /**
     * Filled asynchronously by initialiseMeasurementSnapper and null until then, or when
     * measurements are not licensed. setSelectedAnnotations hands the current value to the
     * presenter.
     */
    private var measurementsSnapper: MeasurementSnappingHandler? = null

    /**
     * Request that arrived while a selection was being set up; it is applied once that setup finishes.
     */
    private var pendingSelectionRequest: PendingSelectionRequest? = null

    /**
     * Position of the last ACTION_DOWN, used by the popup toolbar controller to decide whether a
     * long-press drag should be suppressed.
     */
    private var startX = 0f
    private var startY = 0f
    /**
     * Last pointer position seen by dispatchTouchEvent. Each ACTION_MOVE in edit mode subtracts it
     * to get the per-event delta, then overwrites it.
     */
    private var previousX = 0f
    private var previousY = 0f

    /**
     * When a long press occurs, we start a move. This is the [EditMode] that we are using to force the move while scrolling.
     * In the case of a move from a single tap, this will be the touched handle.
     */
    private var selectionEditMode: EditMode? = null

    /**
     * At most one snapper creation runs; a new initialiseMeasurementSnapper call and recycle both
     * cancel the running one.
     */
    private var snapperInitJob: Job? = null
    /**
     * Coroutine of the z-index reveal started by returnSelectedAnnotationViewsTemporarily.
     * clearSelection and recycle cancel it.
     */
    private var temporaryAnnotationHideJob: Job? = null

    /**
     * Replaced by a fresh layout in setSelectedAnnotations when the old one is still attached to a
     * parent, so code holding the previous instance must not assume it is current.
     */
    var selectionView = AnnotationSelectionLayout(pageLayout, configuration, themeConfiguration)
        private set

    /**
     * Presenter that drives edit modes, writing mode, lock state and rectangle selection. Each
     * selection points it at the current selectionView through setNewLayout.
     */
    val selectionPresenter: AnnotationSelection = AnnotationSelection(selectionView, configuration, themeConfiguration)

    /**
     * Wraps the passed detector; setDocument later configures which annotation types count as
     * editable.
     */
    private val annotationHitDetector = EditableAnnotationHitDetector(annotationHitDetector)

    val gestureReceiver: GestureReceiver = PageEditorGestureReceiver()

    private val documentView: DocumentView = pageLayout.parentView
    /**
     * One matrix shared by all view and PDF conversions here, and also handed to the popup toolbar
     * controller. Conversions read whatever transformation was last written into it, which happens
     * in onDown, getPdfPoint and updateView.
     */
    private val pdfToViewMatrix = Matrix()
    /**
     * Backing list of the selection; outside callers only get a read-only view through
     * getSelectedAnnotations.
     */
    private val selectedAnnotations: MutableList<Annotation> = ArrayList()

    /**
     * Handler used to post a delayed 'show' event for the popup toolbar after selecting an annotation.
     */
    private val annotationSelectionUiDelayHandler = Handler(Looper.getMainLooper())

    /**
     * Handler for deferring re-entrant selection requests.
     */
    private val pendingSelectionRequestHandler = Handler(Looper.getMainLooper())
    /**
     * Replays a deferred selection request. The posted flag is cleared first so a new request can
     * be queued. If a setup is still running, the runnable returns and the finally block of
     * setSelectedAnnotations schedules it again.
     */
    private val flushPendingSelectionRequestRunnable = Runnable {
        isPendingSelectionRequestPosted = false

        if (isSettingSelectedAnnotations) {
            return@Runnable
        }

        // The request is taken and cleared before the call, so it is not delivered a second time
        // by the finally-block reschedule.
        val request = pendingSelectionRequest ?: return@Runnable
        pendingSelectionRequest = null
        setSelectedAnnotations(
            request.annotationCreated,
            request.annotations,
        )
    }

    val annotationProvider: AnnotationProvider
    private val annotationPopupToolbarController: AnnotationPopupToolbarController

    /**
     * setDocument runs first so the hit detector knows the editable types before any selection or
     * hit test happens.
     */
    init {
        setDocument(document)
        annotationProvider = document.annotationProvider

        // Undo history changes are observed only when the edit listener is itself an UndoManager;
        // onUndoHistoryChanged depends on this.
        registerUndoHistoryListener()
        // The toolbar's copy, cut, delete, group and ungroup actions are forwarded back to this
        // editor through the delegate, so they act on the same selectedAnnotations list.
        annotationPopupToolbarController = AnnotationPopupToolbarController(
            pageLayout,
            documentView,
            configuration,
            pdfToViewMatrix,
            object : AnnotationPopupToolbarController.Delegate {
                override fun copySelectedAnnotations() {
                    this@PageEditor.copySelectedAnnotations()
                }

                override fun cutSelectedAnnotations() {
                    this@PageEditor.cutSelectedAnnotations()
                }

                override fun deleteSelectedAnnotations() {
                    this@PageEditor.deleteSelectedAnnotations()
                }

                override fun getSelectedAnnotations(): List<Annotation> = this@PageEditor.getSelectedAnnotations()

                override fun groupSelectedAnnotations() {
                    this@PageEditor.groupSelectedAnnotations()
                }

                override fun ungroupSelectedAnnotations() {
                    this@PageEditor.ungroupSelectedAnnotations()
                }
            },
        )
    }

    /**
     * -1 when the page layout has no bound state.
     */
    override val editedPageIndex: Int
        get() = pageLayout.state?.pageIndex ?: -1

    /**
     * Derived from the selection layout's current children each time it is read; children that are
     * not annotation views are skipped.
     */
    val selectedAnnotationViews: List<AnnotationView<*>>
        get() = selectionView.children.mapNotNull { it as? AnnotationView<*> }.toList()

    private val isInRectangleSelectionMode: Boolean
        get() = selectionPresenter.isInRectangleSelectionMode

    private val isMultiSelectionModeActive: Boolean
        get() = documentView.isAnnotationMultiSelectionActive

    /**
     * Executes the link's action through the ActionResolver and returns true only for a link
     * annotation with a non-null action; every other case returns false without side effects.
     */
    private fun activateLinkAnnotation(annotation: Annotation): Boolean {
        if (annotation.type == AnnotationType.LINK) {
            val action = (annotation as? LinkAnnotation)?.action
            if (action != null) {
                actionResolver.executeAction(action, ActionSender(annotation))
                return true
            }
        }
        return false
    }

    /**
     * A scalable free-text view is unwrapped to its inner free-text view, so listeners are
     * attached to the view that does the text editing.
     */
    private fun asFreeTextAnnotationView(view: AnnotationView<*>): FreeTextAnnotationView? {
        if (view is ScalableFreeTextAnnotationView) {
            return view.asFreeTextAnnotationView()
        }
        if (view is FreeTextAnnotationView) {
            return view
        }
        return null
    }

    /**
     * Checks whether the current configuration and license allow editing the given annotation.
     */
    private fun canBeSelected(annotation: Annotation): Boolean = Modules.getFeatures().canEditAnnotation(this.configuration, annotation)

    /**
     * Removing callbacks with a null token drops every pending message on this handler, which here
     * is the delayed popup toolbar show. The scheduled handle show is cancelled as well.
     */
    private fun cancelScheduledAnnotationSelectionUiShow() {
        annotationSelectionUiDelayHandler.removeCallbacksAndMessages(null)
        selectionView.cancelScheduledHandleShow()
    }

    /**
     * Cancels the z-index reveal coroutine; its alpha animations and rendering toggles stop at
     * whatever step they reached.
     */
    private fun cancelTemporaryAnnotationHideJob() {
        temporaryAnnotationHideJob?.cancel()
        temporaryAnnotationHideJob = null
    }

    /**
     * A single annotation only has to pass the permission and editability checks. With two or
     * more, BaseRectsAnnotation subclasses are also dropped. For example, highlight plus ink keeps
     * only the ink, while a highlight alone stays selectable.
     */
    private fun ensureSelectable(annotations: List<Annotation>): List<Annotation> {
        return when (annotations.size) {
            0 -> annotations
            1 -> annotations.filter { canBeSelected(it) && isEditable(it) }
            // Rect-based annotations are only selectable on their own.
            else -> annotations.filter { canBeSelected(it) && isEditable(it) && it !is BaseRectsAnnotation }
        }
    }

    /**
     * Writing mode is exited unconditionally, but listeners are told only when it was active
     * before.
     */
    private fun exitWritingModeAndNotify() {
        val writingModeActive = selectionPresenter.isWritingModeActive
        selectionPresenter.exitWritingMode()
        if (writingModeActive) {
            for (listener in annotationSelectionListeners) {
                listener.onAnnotationWritingModeChanged(false)
            }
        }
    }

    /**
     * The rendering coordinator supplies the view. Free-text views report text edits to this
     * editor and record edits through onEditRecordedListener. Both refresh calls sync the view
     * with the annotation's current state before it is shown.
     */
    private fun extractAnnotationIntoView(annotation: Annotation): AnnotationView<*> {
        val view = pageLayout.annotationRenderingCoordinator.extractAnnotationIntoView(annotation)
        val freeTextView = asFreeTextAnnotationView(view)
        if (freeTextView != null) {
            freeTextView.setEditTextViewListener(this)
            freeTextView.setOnEditRecordedListener(onEditRecordedListener)
        }
        view.refresh()
        view.refreshBoundingBox()
        return view
    }

    /**
     * Converts a page-local point into the magnifier view's coordinates using both window
     * locations. For example, x = 50 with the page at window x 100 and the magnifier at window x
     * 20 gives 130.
     */
    private fun getMagnifierShowPosition(x: Float, y: Float, magnifierManager: MagnifierManager): Pair<Float, Float> {
        val pageLocation = IntArray(2)
        pageLayout.getLocationInWindow(pageLocation)
        val magnifierLocation = IntArray(2)
        magnifierManager.view.getLocationInWindow(magnifierLocation)
        val showX = x + pageLocation[0] - magnifierLocation[0]
        val showY = y + pageLocation[1] - magnifierLocation[1]
        return Pair(showX, showY)
    }

    /**
     * Refreshes the shared pdfToViewMatrix before inverting the point, so the result reflects the
     * page's current zoom and scroll.
     */
    private fun getPdfPoint(event: MotionEvent): PointF {
        val pdfPoint = PointF(event.x, event.y)
        pageLayout.getPdfToViewTransformation(pdfToViewMatrix)
        TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pdfToViewMatrix)
        return pdfPoint
    }

    /**
     * True when the counts match and every requested annotation is already selected, regardless of
     * order.
     */
    private fun hasAnnotationSelection(annotations: List<Annotation>): Boolean {
        if (annotations.size != selectedAnnotations.size) {
            return false
        }
        return annotations.all { isAnnotationSelected(it) }
    }

    private fun isAnnotationSelected(annotation: Annotation): Boolean = selectedAnnotations.contains(annotation)

    private fun isEditable(annotation: Annotation): Boolean = annotationHitDetector.isEditable(annotation)

    private fun isRendered(annotation: Annotation): Boolean = annotationHitDetector.isRendered(annotation)

    /**
     * Requires documentView.annotatingHandler to be set and throws otherwise. The handler is
     * updated quietly before the public listeners receive onAnnotationSelectionFinished.
     */
    private fun notifyAnnotationSelectionFinished(annotations: List<Annotation>, annotationCreated: Boolean) {
        val annotatingHandler = documentView.annotatingHandler
            ?: error("DocumentView.annotatingHandler accessed before setup")
        annotatingHandler.selectAnnotationForEditingQuietly(annotations)
        for (listener in annotationSelectionListeners) {
            listener.onAnnotationSelectionFinished(annotations, annotationCreated)
        }
    }

    /**
     * When the layout rect still equals the annotation's bounding box, only the view content is
     * refreshed. When they differ, the presenter is refreshed too, so the selection frame follows
     * the new box. Outside a touch, the view's box is first re-read from the annotation.
     */
    private fun refreshSelectedAnnotationView(view: AnnotationView<*>) {
        val params = view.asView().layoutParams as OverlayLayoutParams
        val annotation = view.annotation ?: return
        val boundingBoxUnchanged = params.pageRect.pageRect == annotation.boundingBox
        if (boundingBoxUnchanged) {
            if (!isTouching) {
                view.refreshBoundingBox()
            }
            view.refresh()
            return
        }
        if (!isTouching) {
            view.refreshBoundingBox()
        }
        selectionPresenter.refresh()
        view.refresh()
    }

    private fun registerUndoHistoryListener() {
        (onEditRecordedListener as? UndoManager)?.addOnUndoHistoryChangeListener(this)
    }

    /**
     * The free-text listeners attached in extractAnnotationIntoView are detached first, so views
     * living in the page no longer report edits to this editor.
     */
    private fun returnAnnotationViewsToPage(views: List<AnnotationView<Annotation>>, immediate: Boolean) {
        if (views.isEmpty()) {
            return
        }
        for (view in views) {
            val freeTextView = asFreeTextAnnotationView(view)
            if (freeTextView != null) {
                freeTextView.setEditTextViewListener(null)
                freeTextView.setOnEditRecordedListener(null)
            }
        }
        pageLayout.annotationRenderingCoordinator.returnAnnotationViewsToPage(views, immediate)
    }

    /**
     * Handles fade in first, and the popup toolbar appears 300 ms later unless the next call or
     * clearSelection cancels it.
     */
    private fun scheduleAnnotationSelectionUiShow() {
        cancelScheduledAnnotationSelectionUiShow()
        selectionView.scheduleHandleShow()
        annotationSelectionUiDelayHandler.postDelayed({ annotationPopupToolbarController.showForSelection() }, 300L)
    }

    /**
     * Several deferred requests within one main-loop turn share a single post. Only the latest
     * pendingSelectionRequest survives, because each deferral overwrites it.
     */
    private fun schedulePendingSelectionRequest() {
        if (isPendingSelectionRequestPosted) {
            return
        }
        isPendingSelectionRequestPosted = true
        pendingSelectionRequestHandler.post(flushPendingSelectionRequestRunnable)
    }

    /**
     * No type is editable unless annotation editing is licensed and enabled and the document
     * grants ANNOTATIONS_AND_FORMS. In that case a non-empty configured set is copied in;
     * otherwise the default set is used.
     */
    private fun setDocument(document: InternalPdfDocument) {
        // Enable/disable editing.
        var editableAnnotationTypes: EnumSet<AnnotationType> = EnumSet.noneOf(AnnotationType::class.java)
        if (Modules.getFeatures().canEditAnnotationsAndIsEnabled(configuration) &&
            document.hasPermission(DocumentPermissions.ANNOTATIONS_AND_FORMS)
        ) {
            if (!configuration.editableAnnotationTypes.isEmpty()) {
                editableAnnotationTypes.addAll(configuration.editableAnnotationTypes)
            } else {
                editableAnnotationTypes = DEFAULT_EDITABLE_ANNOTATION_TYPES
            }
        }
        annotationHitDetector.setEditableAnnotationTypes(editableAnnotationTypes)
    }

    /**
     * Returns true when the new target is editable, or when annotating mode is active with a
     * special mode that supports selection. Callers pass the result as the isReselecting flag of
     * clearSelection.
     */
    private fun shouldStayInCurrentMode(hasEditableAnnotation: Boolean): Boolean {
        if (hasEditableAnnotation) {
            return true
        }
        if (documentView.interactionMode == DocumentView.InteractionMode.ANNOTATING) {
            val currentMode = pageLayout.specialModeView.currentMode
            if (currentMode != null && currentMode.supportsAnnotationSelection()) {
                return true
            }
        }
        return false
    }

    /**
     * Returns whether writing mode is active after the attempt. Listeners hear about it only on a
     * transition from inactive to active.
     */
    private fun tryEnterWritingModeAndNotify(): Boolean {
        val writingModeActive = selectionPresenter.isWritingModeActive
        val enteredWritingMode = selectionPresenter.tryEnterWritingMode()
        if (!writingModeActive && enteredWritingMode) {
            for (listener in annotationSelectionListeners) {
                listener.onAnnotationWritingModeChanged(true)
            }
        }
        return enteredWritingMode
    }

    private fun unregisterUndoHistoryListener() {
        (onEditRecordedListener as? UndoManager)?.removeOnUndoHistoryChangeListener(this)
    }

    /**
     * Moves a visible magnifier to the finger during drags, and only when exactly one measurement
     * annotation other than a circle is selected. The measurement label popup is refreshed at the
     * same time.
     */
    private fun updateMeasurementMagnifierPosition(x: Float, y: Float) {
        val magnifierManager = pageLayout.parentView.magnifierManager
        if (magnifierManager != null && magnifierManager.isMagnifierVisible) {
            val selectedAnnotations = getSelectedAnnotations()
            if (selectedAnnotations.size == 1) {
                val annotation = selectedAnnotations.first()
                if (annotation.isMeasurement && annotation.type != AnnotationType.CIRCLE) {
                    val magnifierShowPosition = getMagnifierShowPosition(x, y, magnifierManager)
                    magnifierManager.showLifted(pageLayout.context, magnifierShowPosition.first, magnifierShowPosition.second, 2f)
                    annotation.measurementInfo?.label?.let { measurementLabel ->
                        pageLayout.parentView.showMeasurementPopupText(measurementLabel)
                    }
                }
            }
        }
    }

    /**
     * Returns true only when a selection existed and was cleared. notifyDeselected and
     * notifyFinished control the listener callbacks, and returnViewsToPage makes the views go back
     * synchronously instead of after rendering is re-enabled.
     */
    @JvmOverloads
    fun clearSelection(
        notifyDeselected: Boolean = true,
        isReselecting: Boolean = false,
        returnViewsToPage: Boolean = false,
        notifyFinished: Boolean = true,
    ): Boolean {
        if (isClearingSelection) {
            // Re-entrant clear call.
            return false
        }
        // Even without a selection, an immediate clear still hands back views left in a selection
        // layout that is attached to this page.
        if (!hasSelection()) {
            // Ensure any stale selection view is returned to the page.
            if (returnViewsToPage && selectionView.parent === pageLayout) {
                returnAnnotationViewsToPage(selectionView.unwrapSelectedViews(), true)
                pageLayout.removeView(selectionView)
            }
            return false
        }

        isClearingSelection = true
        cancelScheduledAnnotationSelectionUiShow()
        annotationPopupToolbarController.dismiss()
        // Stored before listeners run, so onAnnotationDeselected callbacks and anything they query
        // see the reselecting state.
        this.isReselecting = isReselecting
        selectionEditMode = null
        cancelTemporaryAnnotationHideJob()

        // Copied before the list is emptied: listeners receive the former annotations while
        // hasSelection() already reports false.
        val annotationsToDeselect: MutableList<Annotation> = ArrayList(selectedAnnotations)
        selectedAnnotations.clear()

        // Captured locally so the deferred callback below removes this exact layout, even if
        // setSelectedAnnotations has replaced selectionView by the time it runs.
        val selectionView = this.selectionView
        selectionPresenter.setEditingEnabled(false)
        exitWritingModeAndNotify()

        // Make sure the selection view is visible again.
        selectionView.setAlpha(SELECTION_VIEW_VISIBLE_ALPHA)

        // Runs while the views are still children of the layout; once unwrapped they are no longer
        // found here.
        for (annotationView in selectedAnnotationViews) {
            annotationView.onExitSelectionMode()
        }

        // Notify listeners that an annotation was deselected.
        if (notifyDeselected) {
            for (annotation in annotationsToDeselect) {
                for (listener in annotationSelectionListeners) {
                    listener.onAnnotationDeselected(annotation, isReselecting)
                }
            }
        }

        // Notify that no annotations are selected anymore.
        if (notifyFinished) {
            // An empty list tells listeners and the annotating handler that nothing is selected.
            notifyAnnotationSelectionFinished(emptyList(), false)
        }

        // The immediate path, used by recycle, returns views and detaches the layout
        // synchronously. The default path waits until page rendering of the deselected annotations
        // is back, so they do not vanish from the page for a frame.
        if (returnViewsToPage) {
            returnAnnotationViewsToPage(selectionView.unwrapSelectedViews(), true)
            pageLayout.removeView(selectionView)
        } else {
            // Re-enable rendering for the formerly selected annotations and return the views once that is done.
            pageLayout.annotationRenderingCoordinator.enableRenderingForAnnotations(annotationsToDeselect) {
                returnAnnotationViewsToPage(selectionView.unwrapSelectedViews(), false)
                pageLayout.removeView(selectionView)
            }
        }

        // Reached only when no exception was thrown above.
        isClearingSelection = false
        return true
    }

    /**
     * Copies the live selection. It is a no-op when the document view has no copy-paste manager.
     */
    fun copySelectedAnnotations() {
        val copyPasteManager = documentView.copyPasteManager ?: return
        copyPasteManager.copyAnnotations(selectedAnnotations)
    }

    fun cutSelectedAnnotations() {
        val copyPasteManager = documentView.copyPasteManager ?: return
        // As for deleting, the selection ends (its views back on the page) before its annotations leave the page.
        val annotationsToCut = selectedAnnotations.toList()
        // An empty vararg becomes an empty list, which clears the current selection and selects
        // nothing.
        setSelectedAnnotations()
        copyPasteManager.cutAnnotations(annotationsToCut)
    }

    /**
     * Same order as cutting: the selection is ended first, then the snapshot goes to the
     * annotating handler, which must exist or an error is thrown.
     */
    fun deleteSelectedAnnotations() {
        val annotationsToRemove = selectedAnnotations.toList()
        setSelectedAnnotations()
        val annotatingHandler = documentView.annotatingHandler
            ?: error("DocumentView.annotatingHandler accessed before setup")
        annotatingHandler.deleteAnnotations(annotationsToRemove)
    }

    /**
     * On ACTION_MOVE, edits happen only after the long-press timeout and only when onScroll is not
     * already moving the annotation; this path serves the edit mode set by a long press. It
     * returns true only when a selection exists, the event lies inside the selection layout and
     * the layout consumes it; in multi-selection mode it returns false.
     */
    fun dispatchTouchEvent(event: MotionEvent): Boolean {
        val action = event.action
        if (action == MotionEvent.ACTION_DOWN) {
            previousX = event.x
            previousY = event.y
            startX = event.x
            startY = event.y
            clickDownTime = System.currentTimeMillis()
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (System.currentTimeMillis() - clickDownTime < ViewConfiguration.getLongPressTimeout() ||
                isAnnotationMovingOnScroll
            ) {
                return false
            }
            if (annotationPopupToolbarController.shouldSuppressLongPressDrag(startX, startY, event.x, event.y)) {
                return false
            }
            val editMode = selectionEditMode
            if (editMode != null) {
                annotationPopupToolbarController.onDragStarted()
                selectionView.animateHandleHide()
                val deltaX = event.x - previousX
                val deltaY = event.y - previousY
                previousX = event.x
                previousY = event.y
                val deltaXPdf = TransformationUtils.convertViewSizeToPdfSize(deltaX, pdfToViewMatrix)
                // Y is negated because view y grows downward while PDF y grows upward. A finger
                // moving 10 px down therefore yields a negative PDF delta.
                val deltaYPdf = -TransformationUtils.convertViewSizeToPdfSize(deltaY, pdfToViewMatrix)
                selectionPresenter.editAnnotationWithMotionEventOrMoveDelta(editMode, event, deltaXPdf, deltaYPdf)
                updateMeasurementMagnifierPosition(event.x, event.y)
            }
        }
        // In multi-selection mode, touches are left to the gesture receiver's rectangle and tap
        // handling.
        if (isMultiSelectionModeActive) {
            return false
        }
        return hasSelection() && selectionView.isInView(event) && selectionView.dispatchTouchEvent(event)
    }

    /**
     * Read-only wrapper over the live list, so it changes as the selection changes; callers
     * needing a stable copy must copy it.
     */
    fun getSelectedAnnotations(): List<Annotation> = Collections.unmodifiableList(selectedAnnotations)

    /**
     * Falls back to the unchanged point while no snapper has been created.
     */
    fun getSnappedPoint(viewPoint: PointF): PointF {
        val snappedPoint = measurementsSnapper?.snapViewPoint(viewPoint)
        return snappedPoint ?: viewPoint
    }

    /**
     * Hit-tests with the shared matrix as filled by the last refresh, then lets
     * AnnotationSelectionHelper pick one hit using the annotationsBlockLinks setting and the
     * current selection.
     */
    @JvmOverloads
    fun getTouchedAnnotationWithPriority(event: MotionEvent, strictHitTest: Boolean = true): Annotation? {
        val touchedAnnotations = annotationHitDetector.getTouchedAnnotations(event, pdfToViewMatrix, strictHitTest)
        return AnnotationSelectionHelper.selectBestAnnotation(
            touchedAnnotations,
            configuration.annotationsBlockLinks,
            ::isAnnotationSelected,
        )
    }

    /**
     * Non-strict by default, unlike the single-point variant.
     */
    fun getTouchedAnnotationsForRectangle(rect: RectF, strictHitTest: Boolean = false): List<Annotation> =
        annotationHitDetector.getTouchedAnnotationsForRectangle(rect, strictHitTest)

    /**
     * Every selected annotation receives one freshly made group id. The recorder brackets the
     * change so it is recorded through onEditRecordedListener.
     */
    fun groupSelectedAnnotations() {
        val annotationRecorder = AnnotationPropertyEditRecorder.forAnnotations(selectedAnnotations, onEditRecordedListener)
        val groupId = Annotation.makeNewGroupId()
        annotationRecorder.startRecording()
        for (annotation in selectedAnnotations) {
            annotation.group = groupId
        }
        annotationRecorder.stopRecording()
    }

    fun hasSelection(): Boolean = selectedAnnotations.isNotEmpty()

    fun hideAnnotationPopupToolbar() {
        annotationPopupToolbarController.dismiss()
    }

    /**
     * Returns early without measurement licensing. Any running creation is cancelled, and the
     * matrix is copied so later writes to the shared one do not affect the creation. The 300 ms
     * delay means rapid repeated calls cancel each other before any work is done.
     */
    fun initialiseMeasurementSnapper(document: InternalPdfDocument, pageIndex: Int) {
        if (!hasMeasurementsLicenseAndIsEnabled(configuration, Modules.getFeatures())) {
            return
        }
        snapperInitJob?.cancel()
        val pdfToViewMatrixCopy = Matrix(pdfToViewMatrix)
        snapperInitJob = document.launchOnDocumentScope {
            delay(300L)
            try {
                val handler = MeasurementSnappingHandler.createAsync(
                    pageLayout.context,
                    pageIndex,
                    document,
                    pdfToViewMatrixCopy,
                )
                // The snapper is published on the main thread, where it is read by
                // setSelectedAnnotations and updateView.
                withContext(Dispatchers.Main) {
                    measurementsSnapper = handler
                }
            } catch (e: CancellationException) {
                // The initialisation was cancelled.
            } catch (e: IllegalStateException) {
                PdfLog.e(LOG_TAG, e, "Failed to initialise MeasurementSnappingHandler.")
            } catch (e: Exception) {
                PdfLog.e(LOG_TAG, e, "Unexpected error initialising MeasurementSnappingHandler.")
            }
        }
    }

    /**
     * Form elements stay interactive when nothing is hit or when the top-priority hit is itself a
     * widget.
     */
    fun isFormElementInteractionAllowed(event: MotionEvent): Boolean {
        val annotation = getTouchedAnnotationWithPriority(event)

        // Form elements stay interactive unless another annotation is hit on top of them.
        return annotation == null || annotation.type == AnnotationType.WIDGET
    }

    /**
     * Uses a strict hit test; true when any selected annotation is among the annotations under the
     * touch.
     */
    fun isTouchOnSelectedAnnotation(event: MotionEvent): Boolean {
        val selectedAnnotations = getSelectedAnnotations()
        if (selectedAnnotations.isEmpty()) {
            return false
        }
        val touchedAnnotations = annotationHitDetector.getTouchedAnnotations(event, pdfToViewMatrix, true)
        if (touchedAnnotations.isEmpty()) {
            return false
        }
        return selectedAnnotations.any { touchedAnnotations.contains(it) }
    }

    /**
     * Reacts to selections reported to this editor as a listener. Without bound page state the
     * selection is cleared. Selecting an annotation that is already selected on this page is
     * ignored; anything else clears this selection with reselecting set.
     */
    override fun onAnnotationSelected(annotation: Annotation, annotationCreated: Boolean) {
        val state = pageLayout.state
        if (state == null) {
            clearSelection()
            return
        }
        if (annotation.pageIndex == state.pageIndex && getSelectedAnnotations().contains(annotation)) {
            return
        }
        clearSelection(true, true)
    }

    /**
     * Keeps the selection consistent after an annotation changes. An annotation that became
     * non-editable is removed by reselecting the rest. Otherwise its view is refreshed and the
     * lock flags are recomputed across the whole selection, and locked contents force writing mode
     * off.
     */
    fun onAnnotationUpdated(annotation: Annotation) {
        try {
            val selectedAnnotations = getSelectedAnnotations()

            // Check if the annotation is currently selected.
            if (!selectedAnnotations.contains(annotation)) {
                return
            }

            // Remove non-editable annotations from selection.
            if (!isEditable(annotation)) {
                // Reselects everything except the updated annotation, which runs the full setup
                // again for the remainder.
                setSelectedAnnotations(selectedAnnotations - annotation)
                return
            }

            // Update the selected annotation's visual state.
            refreshSelectedAnnotationView(annotation)

            // Check lock states of selected annotations.
            var anyAnnotationsLocked = false
            var anyAnnotationContentsLocked = false

            if (!selectedAnnotations.isEmpty()) {
                // The loop stops early once both flags are true, since neither can go back to
                // false.
                for (selectedAnnotation in selectedAnnotations) {
                    anyAnnotationsLocked = anyAnnotationsLocked || selectedAnnotation.isLocked
                    anyAnnotationContentsLocked = (
                        anyAnnotationContentsLocked ||
                            selectedAnnotation.hasLockedContents
                        )
                    if (anyAnnotationsLocked && anyAnnotationContentsLocked) {
                        break
                    }
                }
            }

            selectionPresenter.setSelectionLocked(anyAnnotationsLocked)
            selectionPresenter.setSelectionLockedContents(anyAnnotationContentsLocked)

            if (anyAnnotationContentsLocked) {
                exitWritingModeAndNotify()
            }

            selectionPresenter.refresh()
        } catch (ignore: IllegalStateException) {
            // Do not leak this exception but rather clear the selection.
            clearSelection()
        }
    }

    /**
     * Never vetoes; it returns true for every annotation.
     */
    override fun onPrepareAnnotationSelection(
        controller: AnnotationSelectionController,
        annotation: Annotation,
        annotationCreated: Boolean,
    ): Boolean = true

    /**
     * Deferred to the next animation frame, and skipped if the selection is gone by then.
     */
    override fun onScrollTo(pdfRect: RectF) {
        pageLayout.postOnAnimation { if (hasSelection()) pageLayout.ensurePDFRectVisible(pdfRect, true) }
    }

    /**
     * After undo or redo, members of selected annotations' groups that are not selected are added
     * back. For example, with A and B of group g selected and g now holding A, B and C, the
     * selection becomes A, B and C. Selections without grouped annotations are left untouched.
     */
    override fun onUndoHistoryChanged(undoManager: UndoManager) {
        if (selectedAnnotations.isEmpty()) {
            return
        }

        // Check if selection involves any annotation groups.
        var anyAnnotationIsInGroup = false
        for (annotation in selectedAnnotations) {
            if (isPartOfAnnotationGroup(annotation)) {
                anyAnnotationIsInGroup = true
                break
            }
        }

        if (!anyAnnotationIsInGroup) {
            return
        }

        // Collect group members that are no longer part of the selection.
        val removedGroupAnnotationsOnUndo: MutableSet<Annotation> = HashSet()
        for (groupId in annotationGroups(selectedAnnotations)) {
            val allAnnotationsInGroup = annotationHitDetector.getAllMembersOfGroup(groupId)

            if (allAnnotationsInGroup != null) {
                removedGroupAnnotationsOnUndo.addAll(
                    allAnnotationsInGroup.filterNot(selectedAnnotations::contains),
                )
            }
        }

        if (removedGroupAnnotationsOnUndo.isNotEmpty()) {
            // Add back the removed group annotations to the selected annotations.
            setSelectedAnnotations(selectedAnnotations + removedGroupAnnotationsOnUndo)
        }
    }

    /**
     * Order matters: the snapper job is stopped and the undo listener removed first, then the
     * selection is cleared with immediate view return so no deferred callback outlives the
     * recycle, then deferred work is dropped.
     */
    override fun recycle() {
        snapperInitJob?.cancel()
        measurementsSnapper = null
        unregisterUndoHistoryListener()
        clearSelection(true, false, true, true)
        cancelTemporaryAnnotationHideJob()
        pendingSelectionRequestHandler.removeCallbacks(flushPendingSelectionRequestRunnable)
        pendingSelectionRequest = null
        isPendingSelectionRequestPosted = false
    }

    /**
     * Matches by object number or by identity, so a different instance of the same PDF annotation
     * still refreshes its view.
     */
    fun refreshSelectedAnnotationView(annotation: Annotation) {
        for (childView in selectedAnnotationViews) {
            val childAnnotation = childView.annotation
            if ((childAnnotation != null && childAnnotation.objectNumber == annotation.objectNumber) ||
                childView.annotation === annotation
            ) {
                refreshSelectedAnnotationView(childView)
            }
        }
    }

    fun refreshSelectedAnnotationViews() {
        for (childView in selectedAnnotationViews) {
            refreshSelectedAnnotationView(childView)
        }
    }

    /**
     * Reveals the page's own rendering of the first selected annotation for about a second, fading
     * the selection layout out over 300 ms, then disables rendering again and fades back. A
     * previous reveal is cancelled first; with no selection nothing starts.
     */
    fun returnSelectedAnnotationViewsTemporarily() {
        cancelTemporaryAnnotationHideJob()
        if (!hasSelection()) {
            return
        }
        val annotationRenderingCoordinator = pageLayout.annotationRenderingCoordinator
        val annotation = getSelectedAnnotations().first()
        temporaryAnnotationHideJob = document.launchOnDocumentScope(Dispatchers.Main) {
            // Render the annotation in the page for a moment so its z-index becomes visible.
            selectionView.animate().alpha(SELECTION_VIEW_INVISIBLE_ALPHA).setDuration(Z_INDEX_REVEAL_ANIMATION_DURATION_MS)
            annotationRenderingCoordinator.enableRenderingForAnnotations(listOf(annotation)) {}
            delay(Z_INDEX_REVEAL_DURATION_MS)
            annotationRenderingCoordinator.disableRenderingForAnnotations(listOf(annotation), null)
            selectionView.animate().alpha(SELECTION_VIEW_VISIBLE_ALPHA).setDuration(Z_INDEX_REVEAL_ANIMATION_DURATION_MS)
        }
    }

    /**
     * Treats the annotations as existing ones rather than newly created.
     */
    fun setSelectedAnnotations(annotations: Collection<Annotation>): Boolean = setSelectedAnnotations(false, annotations)

    /**
     * Set the currently selected annotations.
     *
     * @param annotationCreated whether the annotations were just created.
     * @param annotations the annotations to select.
     * @return true if the selection was set or deferred, false otherwise.
     */
    fun setSelectedAnnotations(annotationCreated: Boolean, annotations: Collection<Annotation>): Boolean {
        // Throws off the main thread, since views, handlers and listener calls below are UI-bound.
        ensureUiThread("PageEditor.setSelectedAnnotations() must be called on the main thread.")
        val requestedAnnotations = annotations.toList()
        // A nested call made while a setup is in progress is not executed; it is stored, reported
        // as true and replayed after the current setup finishes.
        if (isSettingSelectedAnnotations) {
            PdfLog.w(
                LOG_TAG,
                "Deferring re-entrant setSelectedAnnotations() call until current selection setup finishes.",
            )
            pendingSelectionRequest = PendingSelectionRequest(annotationCreated, requestedAnnotations)
            schedulePendingSelectionRequest()
            return true
        }

        // Before the page finishes binding, the request is handed to the document view, which
        // selects once the page is ready.
        if (!pageLayout.isBindingComplete) {
            documentView.selectAnnotationsWhenPageReady(requestedAnnotations, annotationCreated)
            return true
        }
        // A direct selection supersedes any selection the document view was still holding for page
        // readiness.
        documentView.cancelPendingAnnotationSelection()

        isSettingSelectedAnnotations = true
        try {
            // Group the requested annotations by their group id.
            val annotationsByGroup = HashMap<String?, MutableList<Annotation>>()
            for (annotation in requestedAnnotations) {
                annotationsByGroup.getOrPut(annotation.group) { ArrayList() }.add(annotation)
            }

            // Extend every group to all of its members.
            for ((groupId, groupAnnotations) in annotationsByGroup) {
                if (groupId != null) {
                    val allMembersOfGroup = annotationHitDetector.getAllMembersOfGroup(groupId)
                    // A group is replaced by its full membership when the counts differ. For
                    // example, selecting only A of group g with members A, B and C gives sizes 1
                    // and 3, so the list becomes A, B and C.
                    if (allMembersOfGroup != null && allMembersOfGroup.size != groupAnnotations.size) {
                        groupAnnotations.clear()
                        groupAnnotations.addAll(allMembersOfGroup)
                    }
                }
            }

            val selectableAnnotations = ensureSelectable(annotationsByGroup.values.flatten())
            if (hasSelection()) {
                // Requesting the current selection again returns false with no notifications.
                if (hasAnnotationSelection(selectableAnnotations)) {
                    return false
                }
                // notifyFinished is false because a finished notification for the new selection,
                // or an empty one, follows below.
                clearSelection(true, shouldStayInCurrentMode(selectableAnnotations.isNotEmpty()), false, false)
            }

            val selectedViews = ArrayList<AnnotationView<*>>(selectableAnnotations.size)
            // A layout still attached to a parent is detached and replaced by a fresh one using
            // the global theme configuration; a detached layout is reused with the theme
            // re-applied.
            if (selectionView.parent != null) {
                pageLayout.removeView(selectionView)
                selectionView = AnnotationSelectionLayout(
                    pageLayout,
                    configuration,
                    ConfigurationUtils.getAnnotationThemeConfiguration()!!,
                )
            } else {
                selectionPresenter.applyTheme(configuration, themeConfiguration)
            }
            selectionPresenter.setNewLayout(selectionView)
            // Passes the snapper, which may still be null if its creation has not finished.
            selectionPresenter.measurementSnappingHandler = measurementsSnapper

            val newSelection = ArrayList<Annotation>(selectableAnnotations.size)
            val extractedAnnotations = ArrayList<Annotation>(selectableAnnotations.size)
            var anyAnnotationsLocked = false
            var anyAnnotationContentsLocked = false
            var anyViewHasSoftKeyboard = false
            for (annotation in selectableAnnotations) {
                // The analytics event is sent for every selectable annotation, including ones
                // skipped just below.
                Modules.getAnalytics().event("select_annotation").addAnnotationData(annotation).send()
                if (!isRendered(annotation) || !isEditable(annotation)) {
                    continue
                }
                // Every listener must agree; all stops at the first one returning false, so later
                // listeners are not asked about that annotation.
                if (!annotationSelectionListeners.all {
                        it.onPrepareAnnotationSelection(selectionPresenter, annotation, annotationCreated)
                    }
                ) {
                    continue
                }
                newSelection.add(annotation)
                anyAnnotationsLocked = anyAnnotationsLocked or annotation.isLocked
                anyAnnotationContentsLocked = anyAnnotationContentsLocked or annotation.hasLockedContents
                // Only types in ANNOTATION_TYPES_WITH_EXTRACTED_VIEWS get a view. Other selected
                // types stay rendered by the page and have no child in the selection layout.
                if (isAnnotationExtractableToSelectionLayout(annotation)) {
                    val view = extractAnnotationIntoView(annotation)
                    selectedViews.add(view)
                    extractedAnnotations.add(annotation)
                    anyViewHasSoftKeyboard = anyViewHasSoftKeyboard or view.hasSoftKeyboard(annotationCreated)
                }
            }

            // Nothing survived the checks: listeners hear of an empty selection, and false is
            // returned.
            if (newSelection.isEmpty()) {
                notifyAnnotationSelectionFinished(emptyList(), false)
                return false
            }

            // The selection is committed only after at least one annotation passed; the earlier
            // clear already emptied the list.
            selectedAnnotations.clear()
            selectedAnnotations.addAll(newSelection)
            pageLayout.bringToFront()
            selectionPresenter.setEditingEnabled(false)
            selectionPresenter.setSelectionLocked(anyAnnotationsLocked)
            selectionPresenter.setSelectionLockedContents(anyAnnotationContentsLocked)
            selectionPresenter.setSelectedViews(*selectedViews.toTypedArray())
            pageLayout.addView(selectionView)
            // The keyboard is hidden unless an extracted view will show its own soft keyboard.
            if (!anyViewHasSoftKeyboard) {
                KeyboardUtils.hideKeyboard(pageLayout)
            }
            // The page stops drawing the extracted annotations so they are not shown twice, once
            // in the page and once in the selection layout.
            pageLayout.annotationRenderingCoordinator.disableRenderingForAnnotations(extractedAnnotations, null)
            isReselecting = false
            for (view in selectedViews) {
                view.onEnterSelectionMode()
            }
            selectionPresenter.setShowBoundingBox(true)
            selectionPresenter.setEditingEnabled(true)
            // Any pending edit mode is applied with zero delta, so the presenter enters that edit
            // state for the new selection.
            val editMode = selectionEditMode
            if (editMode != null) {
                selectionPresenter.editAnnotationWithMotionEventOrMoveDelta(editMode, null, 0f, 0f)
            }
            for (annotation in newSelection) {
                for (listener in annotationSelectionListeners) {
                    listener.onAnnotationSelected(annotation, annotationCreated)
                }
            }
            notifyAnnotationSelectionFinished(newSelection, annotationCreated)
            selectionPresenter.hideGuides()
            // Newly created annotations go straight into writing mode where the presenter allows
            // it.
            if (annotationCreated) {
                tryEnterWritingModeAndNotify()
            }
            return true
        } finally {
            // Runs on every exit path, including the early returns, so a request deferred during
            // this setup is always rescheduled.
            isSettingSelectedAnnotations = false
            if (pendingSelectionRequest != null) {
                schedulePendingSelectionRequest()
            }
        }
    }

    /**
     * Calling it with no arguments clears the selection.
     */
    fun setSelectedAnnotations(vararg annotations: Annotation): Boolean = setSelectedAnnotations(annotations.asList())

    fun showAnnotationPopupToolbar() {
        annotationPopupToolbarController.showForSelection()
    }

    /**
     * True when the touch lands on an edit mode of the current selection, such as a handle or the
     * body.
     */
    fun touchHitSelection(event: MotionEvent): Boolean =
        hasSelection() && selectionPresenter.getEditModeFromTouch(event) != null

    fun touchHitWritingModeSelection(event: MotionEvent): Boolean =
        hasSelection() && selectionPresenter.isWritingModeActive && selectionView.isInView(event)

    /**
     * Clears the group of every selected annotation as one recorded edit.
     */
    fun ungroupSelectedAnnotations() {
        val annotationRecorder = AnnotationPropertyEditRecorder.forAnnotations(selectedAnnotations, onEditRecordedListener)
        annotationRecorder.startRecording()
        for (annotation in selectedAnnotations) {
            annotation.group = null
        }
        annotationRecorder.stopRecording()
    }

    /**
     * Notifies the [PageEditor] that the page's view has changed.
     */
    fun updateView() {
        // Refreshes the shared matrix from the page and hands it, with the zoom, to the layout.
        // The snapper threshold is then rescaled from the same matrix.
        selectionView.onPageViewUpdated(pageLayout.getPdfToViewTransformation(pdfToViewMatrix), pageLayout.zoomScale)
        measurementsSnapper?.updateSnappingThreshold(pdfToViewMatrix)
    }

    /**
     * This listener is notified when an annotation is clicked or long pressed.
     */
    interface OnAnnotationClickListener {
        /**
         * The annotation has been clicked.
         *
         * @param annotation The clicked annotation.
         * @param motionEvent The motion event associated with the click.
         * @param pdfPoint The touch point in PDF coordinates.
         * @return true if the click was handled by the listener.
         */
        fun onAnnotationClicked(annotation: Annotation, motionEvent: MotionEvent, pdfPoint: PointF): Boolean

        /**
         * The annotation has been long pressed.
         *
         * @param annotation The long pressed annotation.
         * @param motionEvent The motion event associated with the long press.
         * @param pdfPoint The touch point in PDF coordinates.
         * @return true if the long press was handled by the listener.
         */
        fun onAnnotationLongPressed(annotation: Annotation, motionEvent: MotionEvent, pdfPoint: PointF): Boolean
    }

    // Gesture receiver handling touches on the page and on the selection layout.
    inner class PageEditorGestureReceiver : SimpleGestureReceiver() {
        /**
         * Set when a down outside the selection closed a showing popup toolbar, so the following
         * tap can be swallowed.
         */
        private var dismissedPopupToolbarOnDown = false
        /**
         * Best hit from the last down; tap, long-press and scroll interest all depend on it.
         */
        private var downEventTouchedAnnotation: Annotation? = null

        /**
         * The edit mode that was hit by the down event, if there was a selection.
         */
        private var downEventTouchedEditMode: EditMode? = null

        /**
         * We capture existence of selection on [MotionEvent.ACTION_DOWN] because selection can be cleared during
         * touch gesture handling, and we do not want to then re-add the dismissed selected-annotation popup toolbar.
         */
        private var hadSelectionOnDown = false
        /**
         * Open from the first scroll that hits an edit mode until onUp or onCancel, so one drag
         * records as one edit.
         */
        private var recorder: AnnotationPropertyEditRecorder? = null
        private var showMagnifierRunnable: Runnable? = null
        private val delayHandler = Handler(Looper.getMainLooper())
        /**
         * Milliseconds between touching a measurement handle and showing the magnifier.
         */
        private val showMagnifierDelay = 100L

        /**
         * Only one recording per gesture; later scroll-interest checks reuse the running recorder.
         */
        private fun createRecorder() {
            if (this.recorder != null) {
                // Recording was already started, do nothing.
                return
            }
            val recorder = AnnotationPropertyEditRecorder.forAnnotations(getSelectedAnnotations(), onEditRecordedListener)
            recorder.startRecording()
            this.recorder = recorder
        }

        /**
         * The finger has been lifted from the screen or the event was canceled.
         */
        private fun endTouch() {
            isAnnotationMovingOnScroll = false
            finishRectangleSelectionMode()
            isTouching = false
            selectionPresenter.hideGuides()

            val runnable = showMagnifierRunnable
            if (runnable != null) {
                // A magnifier still waiting on its delay is dropped if the finger lifts first.
                delayHandler.removeCallbacks(runnable)
            }

            // Hide any measurement popup views.
            pageLayout.parentView.magnifierManager?.dismiss()
            pageLayout.parentView.hideMeasurementTextPopup()

            // An empty handle means no handle is drawn as touched.
            selectionPresenter.setTouchedHandle(EditModeHandle())
            selectionPresenter.hideTouchedHandle(false)

            // Let's clear the touched link annotation, so we won't draw the
            // link annotation highlight anymore.
            pageLayout.annotationDrawableStateProvider.clearTouchedLinkAnnotation()
            updateEditedAnnotations()
        }

        private fun finishRectangleSelectionMode() {
            if (!isInRectangleSelectionMode) {
                return
            }

            selectionPresenter.finishRectangleSelectionMode()
        }

        /**
         * The position is computed now but shown after showMagnifierDelay. Only a single
         * measurement annotation other than a circle, touched on a scale or edit handle,
         * qualifies.
         */
        private fun handleMeasurementMagnifierVisibility(motionEvent: MotionEvent) {
            val magnifierManager = pageLayout.parentView.magnifierManager ?: return

            // Only show the magnifier when touching a scale or edit handle.
            val touchedHandle = selectionPresenter.getEditModeFromTouch(motionEvent)
            if (touchedHandle == null || !touchedHandle.isScaleOrEditHandleSet()) return

            // Only show the magnifier when the selected annotations contains a single measurement.
            val selectedAnnotations = getSelectedAnnotations()
            if (selectedAnnotations.size != 1) return

            val annotation = selectedAnnotations.first()
            if (!annotation.isMeasurement || annotation.type == AnnotationType.CIRCLE) return

            val magnifierShowPosition = getMagnifierShowPosition(motionEvent.x, motionEvent.y, magnifierManager)
            val runnable = Runnable {
                magnifierManager.showLifted(pageLayout.context, magnifierShowPosition.first, magnifierShowPosition.second, 2f)
            }
            // Show the magnifier after a short delay.
            delayHandler.postDelayed(runnable, showMagnifierDelay)
            showMagnifierRunnable = runnable

            // Show the measurement popup if we have a valid text to show.
            annotation.measurementInfo?.label?.let { measurementLabel ->
                pageLayout.parentView.showMeasurementPopupText(measurementLabel)
            }
        }

        /**
         * Removing one group member removes the whole group; an ungrouped annotation is removed
         * alone.
         */
        private fun removeAnnotationFromSelection(annotation: Annotation) {
            val allMembers = annotationHitDetector.getAllMembersOfGroup(annotation)
            setSelectedAnnotations(selectedAnnotations - (allMembers ?: listOf(annotation)))
        }

        /**
         * The rectangle starts at the touch converted with the current matrix. The existing
         * selection is then cleared with reselecting set, and no finished notification is sent
         * because a new selection follows.
         */
        private fun startRectangleSelectionMode(motionEvent: MotionEvent) {
            if (isInRectangleSelectionMode) {
                return
            }

            val pdfPoint = PointF(motionEvent.x, motionEvent.y)
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pdfToViewMatrix)
            selectionPresenter.startRectangleSelectionMode(pdfPoint, themeConfiguration)
            clearSelection(true, true, false, true)
        }

        /**
         * Safe to call without a recording; the recorder is dropped either way.
         */
        private fun stopRecording() {
            recorder?.stopRecording()
            recorder = null
        }

        private fun stretchRectangleSelectionTo(motionEvent: MotionEvent) {
            val pdfPoint = PointF(motionEvent.x, motionEvent.y)
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pdfToViewMatrix)
            selectionPresenter.stretchRectangleSelectionTo(pdfPoint)
        }

        /**
         * The view state is first copied into the annotation objects and then saved.
         */
        private fun updateEditedAnnotations() {
            // Apply any changes to the view properties into the selected annotations.
            selectionView.applyChangesToAnnotations()

            // Save the changes.
            selectionView.saveSelectedAnnotations()
        }

        /**
         * Parents must not intercept touches that start on a handle or body of the selection.
         */
        override fun isDisallowInterceptGesture(motionEvent: MotionEvent): Boolean =
            hasSelection() && selectionPresenter.getEditModeFromTouch(motionEvent) != null

        /**
         * Double taps matter only on a single selected view, matching the check in onDoubleTap.
         */
        override fun isInterestedInDoubleTap(motionEvent: MotionEvent): Boolean {
            return hasSelection() &&
                selectionView.isInView(motionEvent) &&
                selectionView.childCount == 1
        }

        /**
         * Long presses are wanted on a hit annotation, or on the selection rectangle in
         * multi-selection mode.
         */
        override fun isInterestedInLongPress(motionEvent: MotionEvent): Boolean =
            downEventTouchedAnnotation != null ||
                (isMultiSelectionModeActive && selectionView.isSelectionRectangleHit(motionEvent))

        /**
         * Besides answering, this sets selectionEditMode, which onScroll uses, and starts the edit
         * recording when the touch hits the selection. A miss resets the edit mode.
         */
        override fun isInterestedInScroll(motionEvent: MotionEvent): Boolean {
            if (isInRectangleSelectionMode) {
                return true
            }

            val editMode = if (hasSelection()) {
                selectionPresenter.getEditModeFromTouch(motionEvent)
            } else {
                null
            }

            if (editMode != null) {
                selectionEditMode = editMode
                createRecorder()

                // Prevent touch intercept on parents while the user is editing/dragging the selection.
                pageLayout.requestDisallowInterceptTouchEvent(true)
                return true
            } else {
                selectionEditMode = null
            }

            // Otherwise a scroll is wanted in multi-selection mode, for a rectangle selection, or
            // when the down hit an annotation that a non-strict test still finds under the
            // pointer.
            return isMultiSelectionModeActive ||
                (
                    downEventTouchedAnnotation != null &&
                        annotationHitDetector.getTouchedAnnotation(
                            motionEvent,
                            pdfToViewMatrix,
                            false,
                        ) != null
                    )
        }

        /**
         * Taps are wanted when something must be dismissed, deselected or selected.
         */
        override fun isInterestedInTap(motionEvent: MotionEvent): Boolean =
            dismissedPopupToolbarOnDown || hasSelection() || downEventTouchedAnnotation != null

        override fun onCancel(motionEvent: MotionEvent) {
            // The gesture was cancelled.
            endTouch()
            // The recording started for a drag ends here too, so a cancelled drag is still
            // recorded.
            stopRecording()
            annotationPopupToolbarController.clearPendingRestoreAfterDrag()
            selectionView.animateHandleShow()
        }

        /**
         * Writing mode is tried first; only if it cannot be entered does an icon view open the
         * annotation editor. Returns false for taps outside a single-view selection.
         */
        override fun onDoubleTap(motionEvent: MotionEvent): Boolean {
            if (hasSelection() && selectionView.isInView(motionEvent) && selectionView.childCount == 1) {
                val child = selectionView.getSelectedAnnotationView(0)
                // Icon annotations open the annotation editor unless writing mode could be entered.
                if (tryEnterWritingModeAndNotify()) {
                    return true
                }
                if (child is IconAnnotationView) {
                    val annotation = child.annotation
                    if (annotation != null) {
                        annotationEditorController.showAnnotationEditor(annotation, false)
                    }
                    return true
                }
            }
            return false
        }

        override fun onDown(motionEvent: MotionEvent) {
            // Marks the gesture as active, which stops refreshSelectedAnnotationView from
            // re-reading bounding boxes until endTouch.
            isTouching = true
            dismissedPopupToolbarOnDown = false
            // Captured now because handling later in the gesture may clear the selection.
            hadSelectionOnDown = hasSelection()

            // Check if a new annotation was touched.
            pageLayout.getPdfToViewTransformation(pdfToViewMatrix)
            // Computed after refreshing the shared matrix, so the hit test uses the page's current
            // transformation.
            downEventTouchedAnnotation = getTouchedAnnotationWithPriority(motionEvent)

            downEventTouchedEditMode = if (hasSelection()) {
                selectionPresenter.getEditModeFromTouch(motionEvent)
            } else {
                null
            }

            selectionPresenter.setTouchedHandle(
                downEventTouchedEditMode?.getEditModeHandle() ?: EditModeHandle(),
            )

            // A down outside the selection rectangle closes a showing popup toolbar; onTap then
            // swallows the tap if there was no selection.
            if (!hasSelection() || !selectionView.isSelectionRectangleHit(motionEvent)) {
                dismissedPopupToolbarOnDown = documentView.isPopupToolbarShowing
                if (dismissedPopupToolbarOnDown) {
                    annotationPopupToolbarController.dismiss()
                }
            }

            val annotation = downEventTouchedAnnotation
            if (annotation is LinkAnnotation) {
                // Let's keep track of which link annotation the user touched.
                // We need it for drawing the link annotation highlight.
                val annotationDrawableStateProvider = pageLayout.annotationDrawableStateProvider
                annotationDrawableStateProvider.setTouchedLinkAnnotation(annotation)
            }

            // Local copy for smart casting of the mutable property.
            val downEventTouchedAnnotation = downEventTouchedAnnotation
            if (downEventTouchedAnnotation != null) {
                // If the touched annotation is a line-based annotation, then we need to
                // display the angular helper lines.
                if (isBaseLineAnnotation(downEventTouchedAnnotation.type)) {
                    selectionPresenter.showAngularHelperLines()
                }
                // If we are interacting with measurement annotation, show the magnifier
                // only if the touch event is on handles.
                handleMeasurementMagnifierVisibility(motionEvent)
            }
        }

        override fun onLongPress(motionEvent: MotionEvent): Boolean {
            // A long press on a scale or edit handle is consumed without changing the selection.
            if (hasSelection() && downEventTouchedEditMode != null && downEventTouchedEditMode!!.isScaleOrEditHandleSet()) {
                // Long press on a handle of the selection.
                return true
            }

            val touchedAnnotation = annotationHitDetector.getTouchedAnnotation(motionEvent, pdfToViewMatrix, true)
            // With multi-selection active or more than one annotation selected, a long press on
            // the selection rectangle toggles the popup toolbar instead of selecting.
            if ((isMultiSelectionModeActive || selectedAnnotations.size > 1) && selectionView.isSelectionRectangleHit(motionEvent)) {
                // Long press on a multi-selection toggles the popup toolbar.
                annotationPopupToolbarController.toggleForSelection()
                return true
            }

            if (touchedAnnotation == null) {
                return false
            }

            // The click listener may take the long press; then nothing is selected.
            if (onAnnotationClickListener.onAnnotationLongPressed(
                    touchedAnnotation,
                    motionEvent,
                    getPdfPoint(motionEvent),
                )
            ) {
                return true
            }

            // Non-editable annotations consume the long press without selection.
            if (!annotationHitDetector.isEditable(touchedAnnotation)) {
                return true
            }

            val isExtractable = isAnnotationExtractableToSelectionLayout(touchedAnnotation)

            // An unselected, permitted, extractable annotation becomes the sole selection when
            // writing mode is not active. Dragging then starts at once, without lifting the
            // finger, when the selection allows it.
            if (!isAnnotationSelected(touchedAnnotation) &&
                canBeSelected(touchedAnnotation) &&
                !selectionPresenter.isWritingModeActive &&
                isExtractable
            ) {
                // When you longpress you clear and re-add the touched annotation to the selection.
                clearSelection(true, true, false, false)
                setSelectedAnnotations(touchedAnnotation)
                pageLayout.requestDisallowInterceptTouchEvent(true)
                if (selectionPresenter.isDraggingEnabled && !selectionPresenter.isSelectionLocked()) {
                    selectionEditMode = EditMode.drag()
                }
            }
            // The result tracks only extractability; an extractable annotation that was already
            // selected still reports the press as handled.
            return isExtractable
        }

        /**
         * distanceX is the previous minus the current position, so X is negated to get a forward
         * delta. Y is left as is, which matches the negated Y delta in dispatchTouchEvent since
         * PDF y grows upward. For example, a finger moving 10 px right gives distanceX = -10 and a
         * positive PDF x delta.
         */
        override fun onScroll(motionEvent: MotionEvent, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            val editMode = selectionEditMode
            // In multi-selection mode, a scroll that does not edit the selection starts a
            // rectangle selection at the gesture's first event.
            if (editMode == null && isMultiSelectionModeActive && !isInRectangleSelectionMode) {
                startRectangleSelectionMode(motionEvent)
            }

            if (isInRectangleSelectionMode) {
                stretchRectangleSelectionTo(event2)
                return true
            }

            if (editMode != null) {
                // Blocks dispatchTouchEvent from applying the same movement again until endTouch.
                isAnnotationMovingOnScroll = true
                annotationPopupToolbarController.onDragStarted()
                // Hide the handles while dragging.
                selectionView.animateHandleHide()

                // Modify the editMode with any move deltas.
                val distanceXPdf = -TransformationUtils.convertViewSizeToPdfSize(distanceX, pdfToViewMatrix)
                val distanceYPdf = TransformationUtils.convertViewSizeToPdfSize(distanceY, pdfToViewMatrix)

                selectionPresenter.editAnnotationWithMotionEventOrMoveDelta(
                    editMode,
                    event2,
                    distanceXPdf,
                    distanceYPdf,
                )

                // If we are interacting with a measurement annotation, update the magnifier position.
                updateMeasurementMagnifierPosition(event2.x, event2.y)
                return true
            }
            return false
        }

        /**
         * Decides what a tap does, in order: dismiss only, tap on a handle, click listener or link
         * action, tap on the current selection, multi-selection toggle, and finally clear and
         * select the touched annotation.
         */
        override fun onTap(motionEvent: MotionEvent): Boolean {
            if (dismissedPopupToolbarOnDown && !hadSelectionOnDown) {
                // The tap only dismissed the popup toolbar.
                dismissedPopupToolbarOnDown = false
                return true
            }

            // First check if a handle of the currently selected annotation was touched.
            if (hasSelection() && downEventTouchedEditMode != null && downEventTouchedEditMode!!.isScaleOrEditHandleSet()) {
                selectionView.onSelectionTapped()
                return true
            }

            // Then check if a new annotation was touched.
            var handled = false
            val touchedAnnotation = downEventTouchedAnnotation
            if (touchedAnnotation != null) {
                val pdfPoint = getPdfPoint(motionEvent)
                // Listeners see the click first; links run their action only when no listener
                // handled it.
                handled = onAnnotationClickListener.onAnnotationClicked(touchedAnnotation, motionEvent, pdfPoint)
                if (!handled && touchedAnnotation.type == AnnotationType.LINK) {
                    handled = activateLinkAnnotation(touchedAnnotation)
                }
            }

            // A tap inside the current selection tries writing mode, otherwise toggles the popup
            // toolbar; the selection stays.
            if (touchedAnnotation != null && !isMultiSelectionModeActive && hasSelection() && selectionView.isInView(motionEvent)) {
                selectionEditMode = null

                if (tryEnterWritingModeAndNotify()) {
                    return true
                }

                if (!isMultiSelectionModeActive) {
                    annotationPopupToolbarController.toggleForSelection()
                }

                // Clicking on an already selected annotation.
                selectionView.onSelectionTapped()
                return true
            } else if (isMultiSelectionModeActive) {
                // Add or remove the touched annotation from the selection.
                if (touchedAnnotation != null) {
                    // Toggles membership, with group members removed together. A tap on empty
                    // space clears the whole selection.
                    if (selectedAnnotations.contains(touchedAnnotation)) {
                        removeAnnotationFromSelection(touchedAnnotation)
                    } else {
                        setSelectedAnnotations(selectedAnnotations + touchedAnnotation)
                    }
                } else {
                    setSelectedAnnotations()
                }

                return true
            } else {
                // There is no annotation or we are selecting another annotation.
                val keepInEditingMode = shouldStayInCurrentMode(
                    touchedAnnotation != null && isEditable(touchedAnnotation),
                )
                // The old selection is cleared without a finished notification; one is sent below
                // or by the following selection.
                val cleared = clearSelection(true, keepInEditingMode, false, false)

                // Make sure we notify internal listeners about this even if we don't clear a selection.
                if (touchedAnnotation == null) {
                    // Returns whether a selection actually existed.
                    notifyAnnotationSelectionFinished(emptyList(), false)
                    return cleared
                }

                // Directly enter note editing.
                if (touchedAnnotation.type === AnnotationType.NOTE && (!isEditable(touchedAnnotation) || !Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING))) {
                    // Notes that cannot be edited here, or without the editing license feature,
                    // open the annotation editor directly instead of being selected.
                    val tmpMatrix = pageLayout.getPdfToViewTransformation(null)
                    val pdfPoint = PointF(motionEvent.x, motionEvent.y)
                    TransformationUtils.convertViewPointToPdfPoint(pdfPoint, tmpMatrix)
                    annotationEditorController.showAnnotationEditor(
                        touchedAnnotation,
                        true,
                    )
                    return true
                }

                // Only select the Annotation if it is editable.
                if (!isEditable(touchedAnnotation)) {
                    // Non-editable annotations are not selected; the result reports whether the
                    // click listener or link handling took the tap.
                    return handled
                }

                // A newly selected annotation also gets handles and then the popup toolbar after a
                // delay.
                if (canBeSelected(touchedAnnotation)) {
                    setSelectedAnnotations(touchedAnnotation)

                    // Show the popup menu after selecting the touched annotation.
                    scheduleAnnotationSelectionUiShow()
                }
            }

            return true
        }

        override fun onUp(motionEvent: MotionEvent) {
            // endTouch saves the view changes before the recording stops, so they are part of the
            // recorded edit.
            endTouch()
            stopRecording()
            annotationPopupToolbarController.restoreAfterDragIfNeeded()
            selectionView.animateHandleShow()
        }
    }

    /**
     * Holds one deferred setSelectedAnnotations call; a newer deferral replaces it.
     */
    data class PendingSelectionRequest(val annotationCreated: Boolean, val annotations: List<Annotation>)

    companion object {
        private const val LOG_TAG = "Nutri.PageEditor"
        /**
         * Alpha values for the selection layout during the z-index reveal; clearSelection restores
         * the visible value.
         */
        private const val SELECTION_VIEW_INVISIBLE_ALPHA = 0f
        private const val SELECTION_VIEW_VISIBLE_ALPHA = 1f
        /**
         * The reveal fades over 300 ms and keeps the page rendering visible for 1000 ms.
         */
        private const val Z_INDEX_REVEAL_ANIMATION_DURATION_MS = 300L
        private const val Z_INDEX_REVEAL_DURATION_MS = 1000L

        /**
         * Editable types used when the configuration lists none and editing is allowed.
         */
        private val DEFAULT_EDITABLE_ANNOTATION_TYPES: EnumSet<AnnotationType> = EnumSet.of(
            AnnotationType.INK,
            AnnotationType.FREETEXT,
            AnnotationType.NOTE,
            AnnotationType.HIGHLIGHT,
            AnnotationType.SQUIGGLY,
            AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE,
            AnnotationType.STAMP,
            AnnotationType.LINE,
            AnnotationType.SQUARE,
            AnnotationType.CIRCLE,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE,
            AnnotationType.FILE,
            AnnotationType.SOUND,
            AnnotationType.REDACT,
        )

        /**
         * Types whose selection moves them into a view in the selection layout; other selected
         * types stay drawn by the page. It currently holds the same sixteen types as the default
         * editable set, but it answers a different question.
         */
        private val ANNOTATION_TYPES_WITH_EXTRACTED_VIEWS: EnumSet<AnnotationType> = EnumSet.of(
            AnnotationType.INK,
            AnnotationType.FREETEXT,
            AnnotationType.NOTE,
            AnnotationType.FILE,
            AnnotationType.SOUND,
            AnnotationType.STAMP,
            AnnotationType.LINE,
            AnnotationType.SQUARE,
            AnnotationType.CIRCLE,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE,
            AnnotationType.HIGHLIGHT,
            AnnotationType.SQUIGGLY,
            AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE,
            AnnotationType.REDACT,
        )

        @JvmStatic
        fun isAnnotationExtractableToSelectionLayout(annotation: Annotation): Boolean {
            // Depends only on the annotation type, not on permissions or editability.
            return ANNOTATION_TYPES_WITH_EXTRACTED_VIEWS.contains(annotation.type)
        }
    }
}
