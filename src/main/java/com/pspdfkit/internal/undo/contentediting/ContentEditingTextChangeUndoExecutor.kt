package com.pspdfkit.internal.undo.contentediting

import android.os.Handler
import android.os.Looper
import com.pspdfkit.internal.contentediting.models.ClusterRange
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler
import com.pspdfkit.undo.edit.contentediting.ContentEditingTextChangeEdit
import com.pspdfkit.undo.exceptions.UndoEditFailedException

/**
 * Gives a text block back its text from before (undo) or after (redo) an edit. The undo manager
 * holds its lock meanwhile, so the block's page is told on the main thread without waiting for it.
 */
internal class ContentEditingTextChangeUndoExecutor(
    private val session: ContentEditingSpecialModeHandler,
) : ContentEditingUndoExecutor<ContentEditingTextChangeEdit>(ContentEditingTextChangeEdit::class.java, null) {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun setText(edit: ContentEditingTextChangeEdit, undo: Boolean) {
        val textBlock = session.getModifiedTextBlock(edit.pageIndex, edit.textBlockId)
            ?: throw UndoEditFailedException("The text block ${edit.textBlockId} is not there any more.")
        session.insertText(textBlock, edit.getText(undo), ClusterRange(0, textBlock.textLength), recordEdit = false)
        mainHandler.post { session.activePageModeHandlers.firstOrNull { it.pageIndex == edit.pageIndex }?.onTextBlockChanged(textBlock) }
    }

    override suspend fun performUndo(edit: ContentEditingTextChangeEdit) = setText(edit, true)

    override suspend fun performRedo(edit: ContentEditingTextChangeEdit) = setText(edit, false)
}
