/*
 * Keeps a contextual content-editing toolbar in the shared coordinator in step with one controller
 * between attach and detach. attach takes the writer slot and shows the toolbar. It then adds two
 * kinds of listener: undo-history and content-change listeners that refresh enablement through
 * syncEnablement, and an action listener that routes clicks through handleAction and handleClick
 * to the controller. Each listener's removal is kept in subscriptions, and undo and redo run on
 * ioDispatcher from a scope created per attach. detach undoes all of this, so attach must not be
 * called again until detach has run.
 */
package com.pspdfkit.jetpack.compose.toolbar

import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.ui.special_mode.controller.ContentEditingController
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager
import com.pspdfkit.undo.exceptions.RedoEditFailedException
import com.pspdfkit.undo.exceptions.UndoEditFailedException
import com.pspdfkit.utils.PdfLog
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Binds a [ContentEditingController] to the [ToolbarCoordinator] for the duration of a
 * content-editing session.
 *
 * On [attach]:
 *  - Acquires the coordinator's writer slot.
 *  - Shows the contextual toolbar with [ContextualToolbarKind.ContentEditing] items.
 *  - Registers undo-history and content-change listeners to keep Undo/Redo/Save enablement
 *    in sync.
 *  - Translates coordinator actions into controller calls (undo, redo, finish, save).
 *
 * On [detach]:
 *  - Removes listeners and releases the writer slot (hiding the toolbar only if this binder
 *    still owns it).
 *
 * @param coordinator the shared [ToolbarCoordinator] to write into.
 * @param itemFactory factory producing contextual toolbar items; defaults to [ContentEditingToolbarItems.build].
 * @param ioDispatcher dispatcher on which undo/redo run.
 */
class ContentEditingToolbarBinder(
    private val coordinator: ToolbarCoordinator,
    private val itemFactory: (ContentEditingController) -> PersistentList<ToolbarItem> =
        ContentEditingToolbarItems.INSTANCE::build,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {

    /**
     * Non-null means attached: attach throws while it is set, detach returns early while it is
     * null, and handleClick ignores clicks while it is null.
     */
    private var attachedController: ContentEditingController? = null
    /**
     * Removal callbacks for every listener added in attach; detach closes them all and clears the
     * list, so a later attach starts empty.
     */
    private val subscriptions: MutableList<ToolbarSubscription> = mutableListOf()
    /**
     * Created fresh in each attach and cancelled in detach; while it is null, executeUndo and
     * executeRedo launch nothing.
     */
    private var toolbarScope: CoroutineScope? = null

    /**
     * Returns without launching when the controller reports undo as disabled; otherwise the undo
     * runs on ioDispatcher, and only UndoEditFailedException is caught and logged.
     */
    private fun executeUndo(controller: ContentEditingController) {
        if (!controller.isUndoEnabled) return
        toolbarScope?.launch {
            try {
                withContext(ioDispatcher) { controller.undoManager.undo() }
            } catch (e: UndoEditFailedException) {
                PdfLog.e(LOG_TAG, e, "Content editing undo operation failed.")
            }
        }
    }

    /**
     * Same pattern as executeUndo for redo: the isRedoEnabled check, the switch to ioDispatcher,
     * and logging only RedoEditFailedException.
     */
    private fun executeRedo(controller: ContentEditingController) {
        if (!controller.isRedoEnabled) return
        toolbarScope?.launch {
            try {
                withContext(ioDispatcher) { controller.undoManager.redo() }
            } catch (e: RedoEditFailedException) {
                PdfLog.e(LOG_TAG, e, "Content editing redo operation failed.")
            }
        }
    }

    private fun handleAction(action: ToolbarAction) {
        when (action) {
            is ToolbarAction.ItemClicked -> {
                // Actions from other contextual toolbar kinds on the same coordinator are ignored,
                // so they never reach this controller.
                if (action.kind == ContextualToolbarKind.ContentEditing) {
                    handleClick(action.id)
                }
            }
            is ToolbarAction.SubmenuChildClicked -> {
                // Submenu children are handled like regular clicks.
                if (action.kind == ContextualToolbarKind.ContentEditing) {
                    handleClick(action.childId)
                }
            }
            else -> Unit
        }
    }

    /**
     * Clicks arriving after detach find no controller and do nothing; unknown ids are ignored.
     */
    private fun handleClick(id: Int) {
        val controller = attachedController ?: return
        when (id) {
            R.id.pspdf__toolbar_close_button -> {
                // Ends the session without the true argument that the save button passes.
                controller.finishContentEditingSession()
            }

            R.id.pspdf__document_editing_toolbar_item_save -> {
                // The save button is also disabled by syncEnablement when saving is off; this
                // check covers clicks that arrive before the toolbar state catches up.
                if (controller.isSaveEnabled) {
                    controller.finishContentEditingSession(true)
                }
            }
            R.id.pspdf__document_editing_toolbar_item_undo -> executeUndo(controller)
            R.id.pspdf__document_editing_toolbar_item_redo -> executeRedo(controller)
            else -> Unit
        }
    }

    /**
     * Reads undo, redo and save state once, then rewrites only the items whose ids match. For
     * example, after one edit with canUndo true and canRedo false, Undo becomes enabled and Redo
     * disabled, and all other items stay unchanged. It runs at the end of attach and on each
     * listener callback.
     */
    private fun syncEnablement(controller: ContentEditingController) {
        val canUndo = controller.undoManager.canUndo()
        val canRedo = controller.undoManager.canRedo()
        val saveEnabled = controller.isSaveEnabled
        coordinator.updateContextualItems { list ->
            list.map { item ->
                when (item.id) {
                    R.id.pspdf__document_editing_toolbar_item_undo -> item.withEnabled(canUndo)
                    R.id.pspdf__document_editing_toolbar_item_redo -> item.withEnabled(canRedo)
                    R.id.pspdf__document_editing_toolbar_item_save -> item.withEnabled(saveEnabled)
                    else -> item
                }
            }.toPersistentList()
        }
    }

    /**
     * Attach to [controller] and install a contextual content-editing toolbar.
     */
    fun attach(controller: ContentEditingController) {
        if (attachedController != null) {
            error("ContentEditingToolbarBinder is already attached. Call detach() first.")
        }
        attachedController = controller
        // A SupervisorJob keeps one failed undo or redo job from cancelling its siblings.
        // Main.immediate starts launched coroutines on the main thread.
        toolbarScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

        // Acquire writer slot and show the toolbar.
        coordinator.acquireWriter(this)
        // The toolbar is pinned to the top: it is not draggable and Top is its only allowed
        // position.
        coordinator.showContextualToolbar(
            ContextualToolbarState(
                kind = ContextualToolbarKind.ContentEditing,
                items = itemFactory(controller),
                position = ToolbarPosition.Top,
                isDraggable = false,
                allowedPositions = persistentListOf(ToolbarPosition.Top),
            ),
        )

        // Register undo-history listener.
        val undoListener = object : com.pspdfkit.undo.OnUndoHistoryChangeListener {
            override fun onUndoHistoryChanged(undoManager: com.pspdfkit.undo.UndoManager) {
                // Uses the captured controller rather than attachedController, so the listener
                // does not depend on the binder's current state.
                syncEnablement(controller)
            }
        }
        controller.undoManager.addOnUndoHistoryChangeListener(undoListener)
        // Wrapping the removal lets detach remove this listener without keeping a reference to it.
        subscriptions += ToolbarSubscription {
            controller.undoManager.removeOnUndoHistoryChangeListener(undoListener)
        }

        // Register content-change listener for Save enablement.
        val contentChangeListener = object :
            ContentEditingManager.OnContentEditingContentChangeListener {
            override fun onContentChange(newContent: String) {
                syncEnablement(controller)
            }
        }
        controller.contentEditingManager
            .addOnContentEditingContentChangeListener(contentChangeListener)
        subscriptions += ToolbarSubscription {
            controller.contentEditingManager
                .removeOnContentEditingContentChangeListener(contentChangeListener)
        }

        // Translate coordinator actions into undo/redo/finish calls.
        val actionSubscription = coordinator.addActionListener { action ->
            handleAction(action)
        }
        // The coordinator's action listener is closed together with the controller listeners in
        // detach.
        subscriptions += actionSubscription

        // Initial enablement sync.
        syncEnablement(controller)
    }

    /**
     * Detach from the current [ContentEditingController].
     *
     * If this binder still owns the writer slot the toolbar is hidden.
     */
    fun detach() {
        if (attachedController == null) return
        // Ownership must be read before releaseWriter. If another writer has taken the slot, the
        // toolbar belongs to that writer and stays shown.
        val shouldHideToolbar = coordinator.activeWriter === this
        coordinator.releaseWriter(this)
        subscriptions.forEach { it.close() }
        subscriptions.clear()
        // Cancels pending undo or redo coroutines launched during this session.
        toolbarScope?.cancel()
        toolbarScope = null
        attachedController = null

        if (shouldHideToolbar) {
            coordinator.hideContextualToolbar()
        }
    }

    companion object {
        /**
         * Tag passed to PdfLog when undo or redo fails.
         */
        private const val LOG_TAG = "Nutri.ContentEditTbBinder"
    }
}
