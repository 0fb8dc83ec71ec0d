/*
 * Undo and redo write one stored value of an annotation back to its old or new value. Each call
 * looks the annotation up afresh in the provider by page index and object number, so it works on
 * whatever annotation object sits there now. canUndo and canRedo only check that such an
 * annotation is found.
 */
package com.pspdfkit.internal.undo.annotations

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.internal.undo.BaseUndoExecutor
import com.pspdfkit.undo.exceptions.UndoEditFailedException

/**
 * Undoes and redoes the changed values of annotations, which it finds in the document's
 * [annotationProvider] by page and object number.
 */
class AnnotationPropertyEditUndoExecutor(
    private val annotationProvider: AnnotationProvider,
) : BaseUndoExecutor<AnnotationPropertyEdit>(AnnotationPropertyEdit::class.java) {

    /**
     * The first annotation on the edit's page with the matching object number; null when there is
     * none.
     */
    private fun findAnnotation(edit: AnnotationPropertyEdit): Annotation? =
        annotationProvider.getAnnotations(edit.pageIndex).firstOrNull { it.objectNumber == edit.objectNumber }

    override fun canUndo(edit: AnnotationPropertyEdit) = findAnnotation(edit) != null

    override fun canRedo(edit: AnnotationPropertyEdit) = findAnnotation(edit) != null

    override suspend fun performUndo(edit: AnnotationPropertyEdit) = setValue(edit, edit.oldValue)

    override suspend fun performRedo(edit: AnnotationPropertyEdit) = setValue(edit, edit.newValue)

    private fun setValue(edit: AnnotationPropertyEdit, value: Any?) {
        // Searches again rather than relying on the earlier canUndo/canRedo check, and fails the
        // undo if the annotation is gone.
        val annotation = findAnnotation(edit) ?: throw UndoEditFailedException("The edited annotation is no longer in the document.")
        annotation.internal.properties.set(edit.propertyKey, value)
    }
}
