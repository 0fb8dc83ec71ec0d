package com.pspdfkit.internal.undo.annotations

import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.internal.undo.BaseUndoExecutor

/**
 * Undoes and redoes adding and removing annotations through the document's [annotationProvider]:
 * undoing an addition removes the annotation, undoing a removal adds it again.
 */
class AnnotationAddRemoveUndoExecutor(
    private val annotationProvider: AnnotationProvider,
) : BaseUndoExecutor<AnnotationAddRemoveEdit>(AnnotationAddRemoveEdit::class.java) {

    override fun canUndo(edit: AnnotationAddRemoveEdit) = edit.annotation.isAttached == edit.added

    override fun canRedo(edit: AnnotationAddRemoveEdit) = edit.annotation.isAttached != edit.added

    override suspend fun performUndo(edit: AnnotationAddRemoveEdit) = setAdded(edit, !edit.added)

    override suspend fun performRedo(edit: AnnotationAddRemoveEdit) = setAdded(edit, edit.added)

    private fun setAdded(edit: AnnotationAddRemoveEdit, added: Boolean) {
        if (added) {
            annotationProvider.addAnnotationToPage(edit.annotation)
        } else {
            annotationProvider.removeAnnotationFromPage(edit.annotation)
        }
    }
}
