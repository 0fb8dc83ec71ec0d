/*
 * Keeps the history as two stacks. A recorded edit goes on the undo stack and clears the redo
 * stack. Undo takes the last undo edit, runs it through the executor the registry gives for its
 * class, and moves it to the redo stack; redo does the reverse. Every history method locks this
 * instance, and each change tells the listeners, passing this manager.
 */
package com.pspdfkit.internal.undo

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.undo.OnUndoHistoryChangeListener
import com.pspdfkit.undo.UndoManager
import com.pspdfkit.undo.edit.Edit
import com.pspdfkit.undo.exceptions.RedoEditFailedException
import com.pspdfkit.undo.exceptions.UndoEditFailedException
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking

/**
 * The undo history: the editors' recorders hand it each recorded edit, and it undoes and redoes
 * them through the executors of [registry], compound edits included.
 */
class UndoManagerImpl(private val registry: UndoExecutorRegistry = UndoExecutorRegistry()) :
    UndoManager,
    OnEditRecordedListener {

    private val undoEdits = mutableListOf<Edit>()
    private val redoEdits = mutableListOf<Edit>()
    private val listeners = CopyOnWriteArrayList<OnUndoHistoryChangeListener>()

    /**
     * This runs for each new manager, so a registry passed in gains this executor as well.
     */
    init {
        registry.putExecutor(CompoundEditUndoExecutor(registry))
    }

    /** A new edit starts a new branch of the history: what was undone can't be redone any more. */
    @Synchronized
    override fun onEditRecorded(edit: Edit) {
        undoEdits.add(edit)
        redoEdits.clear()
        notifyListeners()
    }

    @Synchronized
    override fun canUndo(): Boolean {
        // An empty stack gives false, and so does an edit with no executor: null?.canUndo gives
        // null, not true.
        val edit = undoEdits.lastOrNull() ?: return false
        return registry.getExecutor<Edit>(edit.javaClass)?.canUndo(edit) == true
    }

    @Synchronized
    override fun canRedo(): Boolean {
        val edit = redoEdits.lastOrNull() ?: return false
        return registry.getExecutor<Edit>(edit.javaClass)?.canRedo(edit) == true
    }

    @Synchronized
    override fun undo() {
        if (!canUndo()) throw UndoEditFailedException("There is no edit that can be undone.")
        val edit = undoEdits.last()
        try {
            // runBlocking waits on the calling thread for the suspending undo while this
            // instance's lock is held.
            runBlocking { registry.retrieveExecutor(edit).undo(edit) }
        } catch (e: Exception) {
            throw UndoEditFailedException("Undoing ${edit.javaClass.simpleName} failed.", e)
        }
        // The edit moves between stacks only after the executor returned; if it throws, both
        // stacks stay as they were.
        undoEdits.removeAt(undoEdits.lastIndex)
        redoEdits.add(edit)
        notifyListeners()
    }

    @Synchronized
    override fun redo() {
        if (!canRedo()) throw RedoEditFailedException("There is no edit that can be redone.")
        val edit = redoEdits.last()
        try {
            runBlocking { registry.retrieveExecutor(edit).redo(edit) }
        } catch (e: Exception) {
            throw RedoEditFailedException("Redoing ${edit.javaClass.simpleName} failed.", e)
        }
        redoEdits.removeAt(redoEdits.lastIndex)
        undoEdits.add(edit)
        notifyListeners()
    }

    override fun addOnUndoHistoryChangeListener(listener: OnUndoHistoryChangeListener) {
        // Because of addIfAbsent, a listener added twice is still told only once per change.
        listeners.addIfAbsent(listener)
    }

    override fun removeOnUndoHistoryChangeListener(listener: OnUndoHistoryChangeListener) {
        listeners.remove(listener)
    }

    private fun notifyListeners() {
        for (listener in listeners) listener.onUndoHistoryChanged(this)
    }
}
