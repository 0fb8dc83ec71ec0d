/*
 * Adapts the page editor's controller to UndoManager: canUndo, canRedo, undo and redo go straight
 * to the controller, and listeners are told after each undo or redo made through this object.
 */
package com.pspdfkit.ui.toolbar

import com.pspdfkit.ui.special_mode.controller.DocumentEditingController
import com.pspdfkit.undo.OnUndoHistoryChangeListener
import com.pspdfkit.undo.UndoManager
import java.util.concurrent.CopyOnWriteArrayList

/** The page editor's undo history, as the undo and redo items of the document editing toolbar use it. */
class DocumentEditorUndoProvider(private val controller: DocumentEditingController) : UndoManager {
    /**
     * Copy-on-write, so a listener may add or remove listeners while being notified.
     */
    private val listeners = CopyOnWriteArrayList<OnUndoHistoryChangeListener>()

    override fun canUndo() = controller.canUndo()

    override fun canRedo() = controller.canRedo()

    override fun undo() {
        controller.undo()
        // Runs after the controller's undo, so listeners see the new state.
        listeners.forEach { it.onUndoHistoryChanged(this) }
    }

    override fun redo() {
        controller.redo()
        listeners.forEach { it.onUndoHistoryChanged(this) }
    }

    override fun addOnUndoHistoryChangeListener(listener: OnUndoHistoryChangeListener) {
        listeners.addIfAbsent(listener)
    }

    override fun removeOnUndoHistoryChangeListener(listener: OnUndoHistoryChangeListener) {
        listeners.remove(listener)
    }
}
