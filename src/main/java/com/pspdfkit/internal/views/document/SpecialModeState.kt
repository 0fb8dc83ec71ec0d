package com.pspdfkit.internal.views.document

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * The special mode that the document screen keeps over its recreation: the annotations selected
 * in it, by page index and object number, found again in the document once it has loaded.
 */
class SpecialModeState(private val selectedAnnotations: List<Pair<Int, Int>>) {
    fun getSelectedAnnotations(document: InternalPdfDocument): List<Annotation> =
        selectedAnnotations.mapNotNull { (pageIndex, objectNumber) ->
            document.annotationProvider.getAnnotations(pageIndex).firstOrNull { it.objectNumber == objectNumber }
        }
}
