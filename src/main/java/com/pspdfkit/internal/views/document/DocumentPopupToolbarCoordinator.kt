/*
 * Decides which popup toolbar is visible over the document view and when it appears.
 * currentlyShownPopupToolbar is the single shared state: showPopupToolbar and
 * onTextSelectionToolbarRequested set it, scrolling hides it, and stopping scrolling re-shows it
 * after a delay. Text-selection handle drags hide the text-selection toolbar until the drag ends.
 * Delayed shows run as runnables on popupHandler, and cancelDelayedPopupActions removes them so
 * that an outdated show cannot fire. The listener can edit each toolbar before it is shown.
 */
package com.pspdfkit.internal.views.document

import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.pspdfkit.R
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.annotations.clipboard.CopyPasteManagerProvider
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler
import com.pspdfkit.internal.utilities.FeatureAvailabilityHelperKt.hasContentEditingLicenseAndIsEnabled
import com.pspdfkit.internal.views.page.handler.TextSelectionModeHandler
import com.pspdfkit.internal.views.page.handler.TextSelectionModeHandler.HandleDragStatus
import com.pspdfkit.listeners.OnPreparePopupToolbarListener
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.PopupToolbar
import com.pspdfkit.ui.toolbar.popup.AnnotationPopupToolbar
import com.pspdfkit.ui.toolbar.popup.PopupToolbarMenuItem
import com.pspdfkit.ui.toolbar.popup.TextSelectionPopupToolbar
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Coordinates popup toolbars for DocumentView gestures and text-selection feedback.
 */
internal class DocumentPopupToolbarCoordinator(
    private val fragment: PdfFragment,
    private val copyPasteManagerProvider: CopyPasteManagerProvider,
    private val textSelectionPopupToolbarFactory: (PdfFragment) -> TextSelectionPopupToolbar = { pdfFragment ->
        TextSelectionPopupToolbar(pdfFragment)
    },
    private val popupHandler: Handler = Handler(Looper.getMainLooper()),
) : TextSelectionModeHandler.OnDragStatusChangeListener {

    // When set, this listener can change the long-press, text-selection, annotation and
    // content-editing toolbars before they appear; when null, that step is skipped.
    var onPreparePopupToolbarListener: OnPreparePopupToolbarListener? = null

    // Stays set while scrolling hides the toolbar, so it can be restored later; isShowing tells
    // whether it is actually visible.
    private var currentlyShownPopupToolbar: PopupToolbar? = null
    // Lazy caches the first result even when it is null, so if the fragment had no context on
    // first use, showPasteToolbar returns early from then on.
    private val longPressToolbar: PopupToolbar? by lazy { createNewToolbar() }
    private val textSelectionPopupToolbar: TextSelectionPopupToolbar? by lazy {
        textSelectionPopupToolbarFactory(fragment)
    }
    // Kept from the latest onTextSelectionToolbarRequested so the delayed show can check whether a
    // handle is still being dragged.
    private var textSelectionController: TextSelectionSpecialModeHandler? = null

    // Runs 300 ms after scheduling. While a drag is in progress it does nothing, and
    // onDragStatusChanged schedules it again once the drag ends.
    private val showTextSelectionPopupToolbar = Runnable {
        val textSelectionPopupToolbar = textSelectionPopupToolbar ?: return@Runnable
        val textSelectionController = textSelectionController
        if (textSelectionController != null && textSelectionController.isDragging) {
            return@Runnable
        }
        textSelectionPopupToolbar.showForSelectedText()
        currentlyShownPopupToolbar = textSelectionPopupToolbar
    }
    // Posted 150 ms after scrolling stops to bring back a non-text-selection toolbar that
    // scrolling hid.
    private val restoreNonTextSelectionPopupToolbar = Runnable {
        currentlyShownPopupToolbar?.showAgain()
    }

    // Returns null while the fragment has no context, for example when it is detached.
    fun createNewToolbar(): PopupToolbar? {
        if (fragment.context == null) {
            return null
        }
        return PopupToolbar(fragment)
    }

    // Pending runnables are removed first so a queued show cannot reopen the toolbar after it has
    // been dismissed.
    fun dismissActivePopupToolbar() {
        cancelDelayedPopupActions()
        currentlyShownPopupToolbar?.dismiss()
        currentlyShownPopupToolbar = null
    }

    // A toolbar that is hidden by scrolling but still tracked counts as not showing.
    val isPopupToolbarShowing: Boolean
        get() = currentlyShownPopupToolbar?.isShowing == true

    /** The toolbar shown, or null. */
    val popupToolbar: PopupToolbar?
        get() = currentlyShownPopupToolbar?.takeIf { it.isShowing }

    // The long-press toolbar is forgotten here, so it does not come back when scrolling stops.
    // Other toolbars stay tracked so they can be restored.
    fun onDocumentViewScrolling() {
        cancelDelayedPopupActions()
        val toolbar = currentlyShownPopupToolbar ?: return
        toolbar.dismiss()
        if (toolbar == longPressToolbar) {
            currentlyShownPopupToolbar = null
        }
    }

    // A text-selection toolbar goes through the 300 ms show, which also checks for dragging. Any
    // other tracked toolbar gets showAgain after 150 ms. With nothing tracked, nothing happens.
    fun onDocumentViewStoppedScrolling() {
        cancelDelayedPopupActions()
        when {
            currentlyShownPopupToolbar is TextSelectionPopupToolbar -> scheduleTextSelectionPopupToolbarShow()
            currentlyShownPopupToolbar != null -> popupHandler.postDelayed(
                restoreNonTextSelectionPopupToolbar,
                150L,
            )
        }
    }

    // Dragging either handle cancels the pending show and hides the toolbar but keeps it tracked.
    // Every other status schedules it to reappear after 300 ms.
    override fun onDragStatusChanged(status: HandleDragStatus) {
        val textSelectionPopupToolbar = textSelectionPopupToolbar ?: return
        when (status) {
            HandleDragStatus.DRAGGING_LEFT, HandleDragStatus.DRAGGING_RIGHT -> {
                popupHandler.removeCallbacks(showTextSelectionPopupToolbar)
                textSelectionPopupToolbar.dismiss()
                currentlyShownPopupToolbar = textSelectionPopupToolbar
            }
            else -> {
                currentlyShownPopupToolbar = textSelectionPopupToolbar
                scheduleTextSelectionPopupToolbarShow()
            }
        }
    }

    fun onPrepareAnnotationPopupToolbar(toolbar: AnnotationPopupToolbar) {
        onPreparePopupToolbarListener?.onPrepareAnnotationPopupToolbar(toolbar)
    }

    fun onPrepareContentEditingPopupToolbar(toolbar: PopupToolbar, pageIndex: Int, position: PointF) {
        onPreparePopupToolbarListener?.onPrepareContentEditingPopupToolbar(toolbar, pageIndex, position)
    }

    // Binds the controller, lets the listener prepare the toolbar, and replaces any other visible
    // toolbar. If a drag is underway, the show is left to onDragStatusChanged.
    fun onTextSelectionToolbarRequested(textSelectionController: TextSelectionSpecialModeHandler) {
        val textSelectionPopupToolbar = textSelectionPopupToolbar ?: return
        this.textSelectionController = textSelectionController
        textSelectionPopupToolbar.bindController(textSelectionController)
        onPreparePopupToolbarListener?.onPrepareTextSelectionPopupToolbar(textSelectionPopupToolbar)
        currentlyShownPopupToolbar?.dismiss()
        currentlyShownPopupToolbar = textSelectionPopupToolbar
        if (!textSelectionController.isDragging) {
            scheduleTextSelectionPopupToolbarShow()
        }
    }

    // Adds up to three items (paste, annotate, content editing), each behind its own condition.
    // The toolbar is shown only if at least one item qualifies and the listener leaves at least
    // one in place.
    fun showPasteToolbar(pageIndex: Int, x: Float, y: Float) {
        val menuItems = ArrayList<PopupToolbarMenuItem>()
        val copyPasteManager = copyPasteManagerProvider.copyPasteManager
        if (copyPasteManager != null && copyPasteManager.canPasteAnnotations() && fragment.configuration.isCopyPasteEnabled) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__text_selection_toolbar_item_paste_annotation,
                    R.string.pspdf__paste,
                    R.drawable.pspdf__ic_content_paste,
                    true,
                ),
            )
        }
        if (fragment.configuration.isAnnotationEditingEnabled && !fragment.isInSpecialMode) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__text_selection_toolbar_item_annotate,
                    R.string.pspdf__annotate,
                    R.drawable.pspdf__ic_edit_annotations,
                    true,
                ),
            )
        }
        if (hasContentEditingLicenseAndIsEnabled(fragment.configuration, Modules.getFeatures()) && !fragment.isInSpecialMode) {
            menuItems.add(
                PopupToolbarMenuItem(
                    R.id.pspdf__text_selection_toolbar_item_content_editing,
                    R.string.pspdf__contentediting_title,
                    R.drawable.pspdf__ic_edit_content,
                    true,
                ),
            )
        }
        if (menuItems.isEmpty()) {
            return
        }
        val toolbar = longPressToolbar ?: return
        toolbar.setMenuItems(menuItems)
        // Returns true for every item, including ids that match no branch.
        toolbar.setDefaultItemHandler { menuItem: PopupToolbarMenuItem ->
            when (menuItem.id) {
                R.id.pspdf__text_selection_toolbar_item_paste_annotation -> {
                    // Pasting is checked again at tap time; if it is no longer possible, the
                    // toolbar only dismisses.
                    if (copyPasteManager?.canPasteAnnotations() == true) {
                        val pastePosition = PointF(x, y)
                        // Runs in the fragment's lifecycleScope, and pasteAnnotationsAsync
                        // receives the coroutine's continuation. Cancellation is rethrown so the
                        // coroutine still ends normally, while any other failure is logged and not
                        // passed on.
                        fragment.lifecycleScope.launch {
                            try {
                                suspendCoroutineUninterceptedOrReturn<Any?> { copyPasteManager.pasteAnnotationsAsync(pageIndex, pastePosition, it) }
                            } catch (e: CancellationException) {
                                throw e
                            } catch (t: Throwable) {
                                PdfLog.e("Nutri.DocPopupToolbar", t, "Unable to paste annotations.")
                            }
                        }
                    }
                    // Dismisses right away without waiting for the paste to finish.
                    toolbar.dismiss()
                }
                R.id.pspdf__text_selection_toolbar_item_annotate -> {
                    toolbar.dismiss()
                    fragment.enterAnnotatingMode()
                }
                R.id.pspdf__text_selection_toolbar_item_content_editing -> {
                    toolbar.dismiss()
                    fragment.enterContentEditingMode()
                }
            }
            true
        }
        // The listener may replace or remove the items, which is why they are checked again below.
        onPreparePopupToolbarListener?.onPrepareLongPressPopupToolbar(toolbar, pageIndex, PointF(x, y))
        if (toolbar.menuItems.isNotEmpty()) {
            showPopupToolbar(toolbar, pageIndex, x, y)
        }
    }

    // Going through dismissActivePopupToolbar first hides the previous toolbar and drops pending
    // delayed shows, so only this toolbar stays tracked.
    fun showPopupToolbar(toolbar: PopupToolbar, pageIndex: Int, x: Float, y: Float) {
        dismissActivePopupToolbar()
        toolbar.show(pageIndex, x, y)
        currentlyShownPopupToolbar = toolbar
    }

    private fun cancelDelayedPopupActions() {
        popupHandler.removeCallbacks(showTextSelectionPopupToolbar)
        popupHandler.removeCallbacks(restoreNonTextSelectionPopupToolbar)
    }

    // Removing before posting keeps at most one pending show, so repeated calls restart the 300 ms
    // wait instead of stacking.
    private fun scheduleTextSelectionPopupToolbarShow() {
        popupHandler.removeCallbacks(showTextSelectionPopupToolbar)
        popupHandler.postDelayed(showTextSelectionPopupToolbar, 300L)
    }
}
