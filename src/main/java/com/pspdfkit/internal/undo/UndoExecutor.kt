package com.pspdfkit.internal.undo

import com.pspdfkit.undo.edit.Edit

/**
 * Undoes and redoes the edits of one class; the [UndoExecutorRegistry] hands each edit to the
 * executor registered for its class.
 */
interface UndoExecutor<T : Edit> {
    val editClass: Class<T>

    fun canUndo(edit: T): Boolean

    fun canRedo(edit: T): Boolean

    suspend fun undo(edit: T)

    suspend fun redo(edit: T)

    /** Whether this executor also takes edits of a subclass of [editClass]. */
    fun <S : T> canHandleDerivedEditClass(editClass: Class<S>): Boolean = false
}
