/*
 * Keeps the toolbar items of a ToolbarCoordinator in step with a PdfFragment's annotating mode and
 * undo history. attach takes the coordinator's writer role, registers one annotating-mode listener
 * and one undo listener, wraps the removal of each in a ToolbarSubscription, and pushes the
 * current undo state. detach releases the writer role and closes the subscriptions, which lets the
 * binder attach again. Both listeners rewrite the visible and overflow lists through updateItems.
 * Items with the annotation prefix get a selected flag that matches the active tool, and the undo
 * and redo items get enabled flags. Annotation selection is synced only when a mode event arrives,
 * not at attach.
 */
package com.pspdfkit.jetpack.compose.toolbar

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.adapter.ToolbarSubscription
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.annotations.OnAnnotatingModeChangeListener
import com.pspdfkit.ui.special_mode.controller.AnnotatingController
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.undo.OnUndoHistoryChangeListener
import com.pspdfkit.undo.UndoManager
import kotlinx.collections.immutable.toPersistentList
import unnamed.AnnotationErrorLogger
import java.util.Locale

/**
 * Binds a [ToolbarCoordinator] to an active [PdfFragment].
 *
 * The binder listens for annotation-mode changes and undo history updates, pushing derived
 * toolbar state into [ToolbarCoordinator.updateItems].
 *
 * Call [attach] after the fragment is ready and [detach] to release the listeners and the writer lease.
 */
class PdfFragmentToolbarBinder
    constructor(
        private val coordinator: ToolbarCoordinator,
    ) {
        // Closing an entry removes its listener from the fragment or undo manager it was added to.
        private val subscriptions = mutableListOf<ToolbarSubscription>()
        // Non-null while attached; attach checks it to reject a second binding.
        private var attachedFragment: PdfFragment? = null

        /**
         * Acquires the coordinator writer role for [fragment] and registers state listeners.
         */
        fun attach(fragment: PdfFragment) {
            // A second attach logs and returns, so the first fragment stays bound with its
            // listeners untouched.
            if (attachedFragment != null) {
                AnnotationErrorLogger.logError("PdfFragmentToolbarBinder is already attached. Call detach() first.")
                return
            }
            attachedFragment = fragment
            // The writer role is taken before listeners are registered and before the first sync
            // pushes items.
            coordinator.acquireWriter(this)
            registerAnnotationModeListener(fragment)
            registerUndoListener(fragment.undoManager)
            // Initial sync, because the undo listener reports only later changes.
            syncUndoState(fragment.undoManager)
        }

        /**
         * Removes all registered listeners and releases the writer lease.
         */
        fun detach() {
            // The writer role is released first, then every listener is removed, and the binder
            // becomes attachable again.
            coordinator.releaseWriter(this)
            subscriptions.forEach { it.close() }
            subscriptions.clear()
            attachedFragment = null
        }

        private fun registerAnnotationModeListener(fragment: PdfFragment) {
            val listener =
                object : OnAnnotatingModeChangeListener {
                    override fun onChangeAnnotatingMode(controller: AnnotatingController) {
                        // A null active tool counts as NONE, which clears every annotation
                        // selection.
                        syncAnnotationTool(controller.activeAnnotationTool ?: AnnotationTool.NONE)
                    }

                    override fun onEnterAnnotatingMode(controller: AnnotatingController) {
                        syncAnnotationTool(controller.activeAnnotationTool ?: AnnotationTool.NONE)
                    }

                    override fun onExitAnnotatingMode(controller: AnnotatingController) {
                        syncAnnotationTool(AnnotationTool.NONE)
                    }
                }
            fragment.addOnAnnotatingModeChangeListener(listener)
            // The closure keeps the exact fragment and listener instances so detach removes the
            // right one.
            subscriptions +=
                ToolbarSubscription {
                    fragment.removeOnAnnotatingModeChangeListener(listener)
                }
        }

        private fun registerUndoListener(undoManager: UndoManager) {
            val listener =
                object : OnUndoHistoryChangeListener {
                    override fun onUndoHistoryChanged(undoManager: UndoManager) {
                        syncUndoState(undoManager)
                    }
                }
            // The undo manager is captured at attach, so removal targets this same instance even
            // if the fragment later returns another.
            undoManager.addOnUndoHistoryChangeListener(listener)
            subscriptions +=
                ToolbarSubscription {
                    undoManager.removeOnUndoHistoryChangeListener(listener)
                }
        }

        private fun syncAnnotationTool(tool: AnnotationTool) {
            // NONE maps to null, which matches no action id, so every annotation item is
            // deselected.
            val selectedAction = if (tool == AnnotationTool.NONE) null else actionIdForTool(tool)
            // Both lists are mapped, so an item that has moved into overflow still follows the
            // tool.
            coordinator.updateItems { items ->
                items.copy(
                    visible = items.visible.map { item -> item.syncAnnotationSelection(selectedAction) }.toPersistentList(),
                    overflow = items.overflow.map { item -> item.syncAnnotationSelection(selectedAction) }.toPersistentList(),
                )
            }
        }

        private fun syncUndoState(undoManager: UndoManager) {
            // Read once outside the update lambda so both lists see the same pair of values.
            val canUndo = undoManager.canUndo()
            val canRedo = undoManager.canRedo()
            coordinator.updateItems { items ->
                items.copy(
                    visible =
                        items.visible.map { item ->
                            item.syncUndoEnabled(canUndo = canUndo, canRedo = canRedo)
                        }.toPersistentList(),
                    overflow =
                        items.overflow.map { item ->
                            item.syncUndoEnabled(canUndo = canUndo, canRedo = canRedo)
                        }.toPersistentList(),
                )
            }
        }

        private fun ToolbarItem.syncAnnotationSelection(selectedActionId: String?): ToolbarItem {
            // Items without the annotation prefix, such as undo and redo, pass through unchanged.
            if (!actionId.startsWith(ANNOTATION_PREFIX)) {
                return this
            }
            // Exact id match: with INK active, only "pspdf.annotation.ink" is selected and all
            // other prefixed items are deselected.
            return withSelected(actionId == selectedActionId)
        }

        private fun ToolbarItem.syncUndoEnabled(
            canUndo: Boolean,
            canRedo: Boolean,
        ): ToolbarItem =
            when (actionId) {
                ACTION_UNDO -> withEnabled(canUndo)
                ACTION_REDO -> withEnabled(canRedo)
                else -> this
            }

        companion object {
            const val ANNOTATION_PREFIX = "pspdf.annotation."

            const val ACTION_UNDO = "pspdf.undo"

            const val ACTION_REDO = "pspdf.redo"

            /**
             * Locale.ROOT keeps lowercasing the same on every device locale, so ids always match
             * the prefixed item ids.
             */
            fun actionIdForTool(tool: AnnotationTool): String = ANNOTATION_PREFIX + tool.name.lowercase(Locale.ROOT)
        }
    }
