package com.pspdfkit.internal.views.document

import com.pspdfkit.annotations.Annotation

/**
 * Opens the editor of an annotation's text (a note's, or the note of another annotation).
 */
internal fun interface AnnotationEditorController {
    /** Shows the editor; a read-only one when the annotation can't be edited here. */
    fun showAnnotationEditor(annotation: Annotation, readOnly: Boolean)
}
