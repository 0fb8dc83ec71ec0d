/*
 * Publishes and maintains the document-editing contextual toolbar for one
 * DocumentEditingController at a time, and turns toolbar clicks into controller calls. attach
 * takes the writer role on the coordinator, shows the initial state from itemFactory, then
 * registers a page-selection listener and an action listener and binds the undo provider. Every
 * later change goes through applyControllerChanges or applyItemEnabled, which rewrite the
 * coordinator's current item list rather than rebuilding it. attachedController and subscriptions
 * are the state shared between attach and detach, and detach undoes attach in reverse.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.view.View
import androidx.annotation.IdRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.special_mode.controller.DocumentEditingController
import com.pspdfkit.ui.special_mode.manager.DocumentEditingManager
import com.pspdfkit.ui.toolbar.DocumentEditorUndoProvider
import com.pspdfkit.ui.toolbar.ToolbarDockPosition
import com.pspdfkit.ui.toolbar.UndoRedoToolbarHelper
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import unnamed.AnnotationErrorLogger

/**
 * Drives the contextual toolbar in response to a [DocumentEditingController]. On [attach]
 * the binder publishes a [ContextualToolbarKind.DocumentEditing] state via the
 * [ToolbarCoordinator], dispatches the document-editing-specific actions (close / add /
 * rotate / duplicate / remove / export / import / save / undo / redo), and wires the
 * embedded [UndoRedoToolbarHelper] to the controller's undo provider.
 */
internal class DocumentEditingToolbarBinder
    /**
     * itemFactory is called on attach and again whenever the export item must be re-inserted, so
     * it must give the same item for the same controller. The lifecycle owner comes from the
     * controller's thumbnail grid unless a provider is supplied.
     */
    constructor(
        private val coordinator: ToolbarCoordinator,
        private val itemFactory: (DocumentEditingController) -> PersistentList<ToolbarItem> =
            DocumentEditingToolbarItems::build,
        private val anchorViewProvider: () -> View? = { null },
        private val lifecycleOwnerProvider: (DocumentEditingController) -> LifecycleOwner? =
            { controller -> controller.thumbnailGrid.findViewTreeLifecycleOwner() },
        contextMarker: CoroutineDispatcher = Dispatchers.Main,
    ) {
        // Non-null exactly between a successful attach and the next detach; attach, detach,
        // handleClick and updateDoneItemEnabled all use it as their attached check.
        private var attachedController: DocumentEditingController? = null
        // Holds the selection-listener and action-listener handles so detach can close them
        // together.
        private val subscriptions = ArrayList<ToolbarSubscription>()

        // The host has no fragment or configuration and routes every enable request into
        // applyItemEnabled. The undo and redo item ids given here are the same ids that
        // handleClick dispatches to executeUndo and executeRedo.
        private val undoRedoHelper: UndoRedoToolbarHelper =
            UndoRedoToolbarHelper(
                object : UndoRedoToolbarHelper.UndoRedoToolbarHost {
                    override fun getFragment(): PdfFragment? = null

                    override fun getConfiguration(): PdfConfiguration? = null

                    // Yields null once detached, because the provider is only asked while
                    // attachedController is set.
                    override fun getLifecycleOwner(): LifecycleOwner? =
                            attachedController?.let { lifecycleOwnerProvider(it) }

                    override fun setMenuItemEnabled(
                        @IdRes menuItemId: Int,
                        enabled: Boolean,
                    ): Boolean {
                        // Always reports success, since the change is applied to the coordinator's
                        // item list and not to a menu.
                        applyItemEnabled(menuItemId, enabled)
                        return true
                    }
                },
                0,
                R.id.pspdf__document_editing_toolbar_item_undo,
                R.id.pspdf__document_editing_toolbar_item_redo,
                contextMarker,
            )

        /**
         * Attaches the undo/redo manager and pushes the initial document-editing toolbar
         * state for [controller] to the coordinator.
         *
         * Must not be called twice without an intervening [detach].
         */
        fun attach(controller: DocumentEditingController) {
            // A second attach only logs the error and leaves the first controller, listeners and
            // toolbar untouched.
            if (attachedController != null) {
                AnnotationErrorLogger.logError("DocumentEditingToolbarBinder is already attached. Call detach() first.")
                return
            }
            attachedController = controller
            // The writer role is taken before the toolbar is shown; detach checks activeWriter
            // against this instance to decide whether to hide it.
            coordinator.acquireWriter(this)

            val thumbnailGrid = controller.thumbnailGrid
            val context = thumbnailGrid.context
            val isRTLLayout = thumbnailGrid.layoutDirection == View.LAYOUT_DIRECTION_RTL
            // Fallback when no position was stored: tablets dock LEFT and other devices dock TOP.
            val defaultDock =
                if (DeviceUtils.isTablet(context)) {
                    ToolbarDockPosition.LEFT
                } else {
                    ToolbarDockPosition.TOP
                }
            // The last position saved under the document-editing toolbar id wins over the default,
            // and it is then converted using the layout direction.
            val initialDock =
                PSPDFKitPreferences.get(context)
                    .getLastToolbarPosition(R.id.pspdf__document_editing_toolbar, defaultDock)
                    .toToolbarPosition(isRTLLayout)

            coordinator.showContextualToolbar(
                ContextualToolbarState(
                    kind = ContextualToolbarKind.DocumentEditing,
                    items = itemFactory(controller),
                    position = initialDock,
                ),
            )

            // Any page selection change re-runs the enable/export reconciliation.
            val selectionListener =
                DocumentEditingManager.OnDocumentEditingPageSelectionChangeListener { changedController ->
                    applyControllerChanges(changedController)
                }
            controller.documentEditingManager.addOnDocumentEditingPageSelectionChangeListener(
                selectionListener,
            )
            // Wrapping the listener removal as a ToolbarSubscription lets detach close it like any
            // other subscription.
            subscriptions.add(
                object : ToolbarSubscription {
                    override fun close() {
                        controller.documentEditingManager
                            .removeOnDocumentEditingPageSelectionChangeListener(selectionListener)
                    }
                },
            )

            undoRedoHelper.bindProvider(DocumentEditorUndoProvider(controller))
            subscriptions.add(coordinator.addActionListener(::handleAction))

            // Needed because the factory's initial states (Done, undo and redo disabled) must be
            // corrected to the controller's real undo state and selection right away.
            applyControllerChanges(controller)
        }

        /**
         * Removes the binder's subscriptions from the coordinator.
         */
        fun detach() {
            if (attachedController == null) return
            // Read before releaseWriter so the decision reflects the role held when detach began;
            // the toolbar is hidden only in that case.
            val wasWriter = coordinator.activeWriter === this
            coordinator.releaseWriter(this)
            // Closing removes the selection listener and the action listener, so no callbacks
            // reach this binder afterwards.
            subscriptions.forEach { it.close() }
            subscriptions.clear()
            undoRedoHelper.unbindUndoManager()
            attachedController = null
            if (wasWriter) {
                coordinator.hideContextualToolbar()
            }
        }

        // Only clicks tagged DocumentEditing are handled. A plain item gives its id, a submenu
        // entry gives childId, and every other action type is ignored.
        private fun handleAction(action: ToolbarAction) {
            val id: Int =
                when (action) {
                    is ToolbarAction.ItemClicked ->
                        if (action.kind != ContextualToolbarKind.DocumentEditing) return else action.id
                    is ToolbarAction.SubmenuChildClicked ->
                        if (action.kind != ContextualToolbarKind.DocumentEditing) return else action.childId
                    else -> return
                }
            handleClick(id)
        }

        private fun handleClick(
            @IdRes itemId: Int,
        ) {
            // Clicks that arrive after detach are dropped.
            val controller = attachedController ?: return
            val context = controller.thumbnailGrid.context
            when (itemId) {
                R.id.pspdf__toolbar_close_button -> controller.exitActiveMode()
                R.id.pspdf__document_editing_toolbar_item_add_page -> controller.thumbnailGrid.createNewPage()
                R.id.pspdf__document_editing_toolbar_item_remove_pages -> controller.removeSelectedPages()
                R.id.pspdf__document_editing_toolbar_item_undo -> undoRedoHelper.executeUndo()
                R.id.pspdf__document_editing_toolbar_item_redo -> undoRedoHelper.executeRedo()
                R.id.pspdf__document_editing_toolbar_item_import_document -> controller.importDocument(context)
                R.id.pspdf__document_editing_toolbar_item_export_pages -> controller.exportSelectedPages(context)
                R.id.pspdf__document_editing_toolbar_item_rotate_pages -> controller.rotateSelectedPages()
                R.id.pspdf__document_editing_toolbar_item_duplicate_pages -> controller.duplicateSelectedPages()
                R.id.pspdf__document_editing_toolbar_item_done -> {
                    // Saving is anchored to the supplied view, or to the thumbnail grid when the
                    // provider returns null.
                    val anchor = anchorViewProvider() ?: controller.thumbnailGrid
                    controller.performSaving(context, anchor)
                }
                else -> return
            }
            // Refreshes after each recognised action, because add, remove, rotate and similar
            // calls can change the selection and the undo history. Unknown ids returned above
            // without a refresh.
            applyControllerChanges(controller)
        }

        private fun applyControllerChanges(controller: DocumentEditingController) {
            val hasSelection = controller.selectedPages.isNotEmpty()
            // Export presence is reconciled first, so a newly inserted export item also gets its
            // enabled flag here. For example, with zero selected pages, duplicate, rotate, remove
            // and export become disabled and every other item keeps its state.
            coordinator.updateContextualItems { current ->
                val reconciled = reconcileExportItem(current.toPersistentList(), controller)
                reconciled.map { item ->
                    // Page actions are only available while pages are selected.
                    val dependsOnSelection =
                        item.id in
                            listOf(
                                R.id.pspdf__document_editing_toolbar_item_duplicate_pages,
                                R.id.pspdf__document_editing_toolbar_item_rotate_pages,
                                R.id.pspdf__document_editing_toolbar_item_remove_pages,
                                R.id.pspdf__document_editing_toolbar_item_export_pages,
                            )
                    if (dependsOnSelection) {
                        item.withEnabled(hasSelection)
                    } else {
                        item
                    }
                }.toPersistentList()
            }
            // The helper reports canUndo and canRedo, and only the Done item is derived from them
            // here.
            undoRedoHelper.updateUndoRedoButtons { canUndo, canRedo -> updateDoneItemEnabled(canUndo, canRedo) }
        }

        private fun updateDoneItemEnabled(
            canUndo: Boolean,
            canRedo: Boolean,
        ) {
            val controller = attachedController
            // canRedo is ignored. For example, canUndo true on an empty document still disables
            // Done, as does any call made while detached.
            val enabled = canUndo && controller != null && !controller.isDocumentEmpty
            applyItemEnabled(R.id.pspdf__document_editing_toolbar_item_done, enabled)
        }

        /**
         * Reconciles the toolbar's [R.id.pspdf__document_editing_toolbar_item_export_pages] entry
         * with the controller's [DocumentEditingController.isExportEnabled] flag:
         * - export enabled but missing  → insert at the import-document slot (or append if
         *   the import slot is also absent, e.g. custom [itemFactory]).
         * - export disabled but present → strip.
         */
        private fun reconcileExportItem(
            items: PersistentList<ToolbarItem>,
            controller: DocumentEditingController,
        ): PersistentList<ToolbarItem> {
            val exportIndex = items.indexOfFirst { it.id == R.id.pspdf__document_editing_toolbar_item_export_pages }
            // Export turned off while the item is shown: the item is removed and nothing else
            // changes.
            if (!controller.isExportEnabled && exportIndex >= 0) {
                return items.removeAt(exportIndex)
            }
            if (controller.isExportEnabled && exportIndex < 0) {
                // The item to insert comes from a fresh itemFactory call. If that list has no
                // export item, the current items are returned unchanged.
                val reference =
                    itemFactory(controller).firstOrNull {
                        it.id == R.id.pspdf__document_editing_toolbar_item_export_pages
                    } ?: return items
                val importIndex = items.indexOfFirst { it.id == R.id.pspdf__document_editing_toolbar_item_import_document }
                // Inserting at the import index puts export just before import. With the default
                // list (import at index 7 when export is absent), export lands at 7 and import
                // moves to 8, which matches the factory's order.
                return if (importIndex >= 0) {
                    items.add(importIndex, reference)
                } else {
                    items.add(reference)
                }
            }
            return items
        }

        // Rewrites every item with the matching id and leaves the others as they are. If no item
        // matches, the content is unchanged.
        private fun applyItemEnabled(
            @IdRes itemId: Int,
            enabled: Boolean,
        ) {
            coordinator.updateContextualItems { current ->
                current.map { item ->
                    if (item.id == itemId) item.withEnabled(enabled) else item
                }.toPersistentList()
            }
        }
    }
