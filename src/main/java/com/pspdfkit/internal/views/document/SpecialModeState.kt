package com.pspdfkit.internal.views.document

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.forms.FormElement
import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * The special mode that the document screen keeps over its recreation: the annotations selected
 * in it, and the form element selected, by page index and object number, found again in the
 * document once it has loaded.
 */
class SpecialModeState(
    private val selectedAnnotations: List<Pair<Int, Int>>,
    private val selectedFormElement: Pair<Int, Int>? = null,
) {
    fun getSelectedAnnotations(document: InternalPdfDocument): List<Annotation> =
        selectedAnnotations.mapNotNull { (pageIndex, objectNumber) ->
            document.annotationProvider.getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber }
        }

    fun getSelectedFormElement(document: InternalPdfDocument): FormElement? =
        selectedFormElement?.let { (pageIndex, objectNumber) ->
            val widget = document.annotationProvider.getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber }
            (widget as? WidgetAnnotation)?.let { document.formProvider.getFormElementForAnnotation(it) }
        }
}
