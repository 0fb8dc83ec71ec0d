/*
 * Replays a recorded text-block move and resize for content-editing undo and redo. Both entry
 * points call one shared routine with a flag that picks which stored anchor and size apply. The
 * routine looks up the modified block through the session, then applies the change through the
 * matching active page handler, or to the block itself when no handler covers that page.
 */
package com.pspdfkit.internal.undo.contentediting

import com.pspdfkit.exceptions.ContentEditingUnavailableException
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.contentediting.models.Vec2
import com.pspdfkit.internal.undo.BaseUndoExecutor
import com.pspdfkit.undo.edit.contentediting.ContentEditingTextBlockMoveAndResizeEdit
import com.pspdfkit.undo.exceptions.UndoEditFailedException

internal class ContentEditingTextBlockMoveAndResizeUndoExecutor
internal constructor(
    private val handler: ContentEditingUndoSession,
    listener: BaseUndoExecutor.UndoExecutorListener<in ContentEditingTextBlockMoveAndResizeEdit>? = null,
) : ContentEditingUndoExecutor<ContentEditingTextBlockMoveAndResizeEdit>(
    ContentEditingTextBlockMoveAndResizeEdit::class.java,
    listener
) {
    private fun performUndoRedoOperation(
        edit: ContentEditingTextBlockMoveAndResizeEdit,
        undo: Boolean
    ) {
        // ContentEditingUnavailableException is caught and ignored, so the step has no effect; any
        // other exception is rethrown as UndoEditFailedException, naming undo or redo.
        try {
            val pageIndex: Int = edit.pageIndex
            val textBlockId: String = edit.textBlockId
            // A block the session doesn't return ends the operation quietly, with nothing applied.
            val textBlock: TextBlock = handler.getModifiedTextBlock(pageIndex, textBlockId)
                ?: return
            val page: ContentEditingUndoPage? =
                handler.activePageModeHandlers.firstOrNull { it.getPageIndex() == edit.pageIndex }
            if (page != null) {
                // The undo flag selects which stored anchor and size are applied; a null anchor
                // keeps the block at its current anchor, as in the branch below.
                val newAnchor: Vec2? = edit.getAnchor(undo)
                page.moveAndResizeTextBlock(
                    textBlock,
                    (newAnchor ?: textBlock.state.anchor).asPointF,
                    edit.getSize(undo)
                )
                // The moved block becomes the selected one on that page.
                page.setSelectedTextBlock(textBlock.id)
            } else {
                // No active page handler for this page: update the text block directly.
                edit.getAnchor(undo)?.let { textBlock.moveAnchorTo(it) }
                edit.getSize(undo)?.let {
                    // The width change goes through the session, and its converted JSON result
                    // becomes the block's new update info.
                    textBlock.setNewUpdateInfo(
                        handler.setWidth(textBlock, it.toFloat()).convertedJSONResult,
                        null
                    )
                }
            }
        } catch (ignored: ContentEditingUnavailableException) {
        } catch (e: Exception) {
            throw UndoEditFailedException(
                "Content Editing " + (if (undo) "undo" else "redo") + " operation failed",
                e)
        }
    }

    // Undo passes true and redo passes false.
    override suspend fun performUndo(edit: ContentEditingTextBlockMoveAndResizeEdit) {
        performUndoRedoOperation(edit, true)
    }

    override suspend fun performRedo(edit: ContentEditingTextBlockMoveAndResizeEdit) {
        performUndoRedoOperation(edit, false)
    }
}
