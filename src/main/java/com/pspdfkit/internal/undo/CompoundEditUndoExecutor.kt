package com.pspdfkit.internal.undo

import com.pspdfkit.undo.edit.CompoundEdit
import com.pspdfkit.undo.edit.Edit

/**
 * This is an [UndoExecutor] implementation that can (un)do [CompoundEdit]s
 * by delegating the calls to the individual (un)do operations of the [Edit]s it contains.
 *
 * @param registry A registry to look up the appropriate [UndoExecutor]s to (un)do a individual [Edit].
 */
class CompoundEditUndoExecutor(
    private val registry: UndoExecutorRegistry,
) : BaseUndoExecutor<CompoundEdit>(CompoundEdit::class.java) {

    override fun canUndo(edit: CompoundEdit): Boolean {
        // Undo starts from the last sub-edit, so only that one is checked. An empty compound can
        // never be undone or redone.
        val lastEdit = edit.edits.lastOrNull() ?: return false
        val executor = registry.retrieveExecutor(lastEdit)
        return executor.canUndo(lastEdit)
    }

    override fun canRedo(edit: CompoundEdit): Boolean {
        val firstEdit = edit.edits.firstOrNull() ?: return false
        val executor = registry.retrieveExecutor(firstEdit)
        return executor.canRedo(firstEdit)
    }

    override suspend fun performRedo(edit: CompoundEdit) {
        for (subEdit in edit.edits) {
            val executor = registry.retrieveExecutor(subEdit)
            // The cast lets an executor of unknown edit type accept subEdit.
            @Suppress("UNCHECKED_CAST")
            (executor as UndoExecutor<Edit>).redo(subEdit)
        }
    }

    override suspend fun performUndo(edit: CompoundEdit) {
        // Reverse order undoes each edit against the state that came right after it. If any
        // sub-edit throws, the remaining ones are skipped and no listener of this executor is
        // notified.
        for (subEdit in edit.edits.asReversed()) {
            val executor = registry.retrieveExecutor(subEdit)
            @Suppress("UNCHECKED_CAST")
            (executor as UndoExecutor<Edit>).undo(subEdit)
        }
    }
}
