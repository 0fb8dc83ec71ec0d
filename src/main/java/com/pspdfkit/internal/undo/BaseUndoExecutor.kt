package com.pspdfkit.internal.undo

import com.pspdfkit.undo.edit.Edit
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

abstract class BaseUndoExecutor<T : Edit>(
    override val editClass: Class<T>,
    private val listener: UndoExecutorListener<in T>? = null,
    private val callbackScope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : UndoExecutor<T> {

    private val logTag: String = "Acme.BaseUndoExecutor"

    abstract suspend fun performRedo(edit: T)

    abstract suspend fun performUndo(edit: T)

    /**
     * This is final so subclasses cannot skip notification. If performRedo throws, no listener is
     * notified.
     */
    final override suspend fun redo(edit: T) {
        performRedo(edit)
        notifyListeners(edit)
    }

    final override suspend fun undo(edit: T) {
        performUndo(edit)
        notifyListeners(edit)
    }

    private fun notifyListeners(edit: T) {
        // Without a listener, nothing is launched.
        val listener = listener ?: return
        // The listener runs asynchronously on callbackScope, so undo and redo may return before it
        // runs. Its exceptions are logged rather than propagated.
        callbackScope.launch {
            @Suppress("TooGenericExceptionCaught")
            try {
                listener.onUndoRedo(this@BaseUndoExecutor, edit)
            } catch (exception: Exception) {
                PdfLog.e(logTag, exception, "UndoExecutorListener threw unexpected exception")
            }
        }
    }

    /**
     * Interface for classes wishing to listen for an undo or redo to have happened.
     *
     * @param T Type of edit underlying the undo or redo.
     */
    interface UndoExecutorListener<T : Edit> {
        /**
         * Called after the undo or redo was performed.
         */
        fun onUndoRedo(executor: BaseUndoExecutor<out T>, edit: T)
    }
}
