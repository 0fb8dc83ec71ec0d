package com.pspdfkit.annotations.actions

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.document.PdfDocument
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Hides or shows annotations, given by object number or by form field name.
 */
class HideAction(
    private val hide: Boolean,
    annotationObjectNumbers: List<Int>?,
    formFieldNames: List<String>?,
    subActions: List<Action>?,
) : Action(subActions) {
    val annotationObjectNumbers: List<Int> = annotationObjectNumbers ?: emptyList()
    val formFieldNames: List<String> = formFieldNames ?: emptyList()

    override fun getType(): ActionType = ActionType.HIDE

    /** Whether the annotations are hidden (`true`) or shown. */
    fun shouldHide(): Boolean = hide

    /** The annotations of the document whose object numbers the action names, read off the main thread. */
    suspend fun getAnnotationsAsync(document: PdfDocument): List<Annotation> = withContext(Dispatchers.IO) {
        if (annotationObjectNumbers.isEmpty()) {
            emptyList()
        } else {
            document.annotationProvider.getAllAnnotationsOfType(EnumSet.allOf(AnnotationType::class.java))
                .filter { it.objectNumber in annotationObjectNumbers }
        }
    }
}
