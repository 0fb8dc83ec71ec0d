package com.pspdfkit.annotations.actions

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.ScreenAnnotation
import com.pspdfkit.document.PdfDocument
import java.util.EnumSet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Plays, stops, pauses or resumes the media of a screen annotation.
 */
class RenditionAction(
    private val renditionActionType: RenditionActionType,
    val mimeType: String?,
    val dataUrl: String?,
    val screenAnnotationObjectNumber: Int,
) : Action() {

    /** The operations of a rendition action; [fromValue] reads the PDF value. */
    enum class RenditionActionType {
        PLAY_STOP, STOP, PAUSE, RESUME, PLAY, UNKNOWN;

        companion object {
            @JvmStatic
            fun fromValue(value: Int): RenditionActionType =
                if (value >= 0 && value < UNKNOWN.ordinal) entries[value] else UNKNOWN
        }
    }

    override fun getType(): ActionType = ActionType.RENDITION

    fun getRenditionActionType(): RenditionActionType = renditionActionType

    /** The screen annotation whose media the action controls; null when the document has none of that number. */
    suspend fun getScreenAnnotationAsync(document: PdfDocument): ScreenAnnotation? = withContext(Dispatchers.IO) {
        document.annotationProvider.getAllAnnotationsOfType(EnumSet.of(AnnotationType.SCREEN))
            .firstOrNull { it.objectNumber == screenAnnotationObjectNumber } as ScreenAnnotation?
    }
}
