package com.pspdfkit.internal.annotations.clipboard.sources

import android.graphics.RectF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.internal.utilities.ClipboardUtils
import java.util.Objects

/**
 * Provides support for copying FreeText annotations.
 */
internal class FreeTextAnnotationClipboardSource : AnnotationClipboardSource {
    override fun equals(o: Any?): Boolean {
        if (this === o) {
            return true
        }
        if (o !is FreeTextAnnotationClipboardSource) {
            return false
        }
        // Equality uses only the annotations' contents: two sources holding different annotations
        // with the same text are equal, and so are two with null contents.
        val thisText = currentAnnotation?.contents
        val thatText = o.currentAnnotation?.contents
        return thisText == thatText
    }

    /**
     * Hashes the same value equals compares, keeping both consistent.
     */
    override fun hashCode(): Int = Objects.hash(currentAnnotation?.contents)

    /**
     * Creates a clipboard source that holds the given FreeText annotation.
     *
     * @param annotation Annotation that will be copied.
     */
    constructor(annotation: FreeTextAnnotation) : super() {
        currentAnnotation = annotation
    }

    /**
     * Creates a clipboard source with a FreeText annotation created from the given text.
     *
     * @param text The contents of the annotation.
     */
    constructor(text: String) : super() {
        currentAnnotation = createAnnotationForText(text)
    }

    private fun createAnnotationForText(text: String): FreeTextAnnotation {
        // New annotations use page 0, a 100x100 box at the origin and a text size of 12.
        val annotation = FreeTextAnnotation(0, RectF(0f, 0f, 100f, 100f), text)
        // Set some default values for the annotation.
        annotation.textSize = 12f
        return annotation
    }

    /**
     * Sets the text of this clip.
     * If the current annotation is not a FreeText annotation, a new one is created with the text.
     */
    fun setText(text: String) {
        val annotation = currentAnnotation
        // After reset the annotation is null, so a fresh FreeText annotation is created instead.
        if (annotation is FreeTextAnnotation) {
            annotation.contents = text
        } else {
            currentAnnotation = createAnnotationForText(text)
        }
    }

    override fun updateSystemClipboard(): Boolean {
        val annotation = currentAnnotation
        if (annotation is FreeTextAnnotation) {
            // Returns whatever ClipboardUtils reports. Any non-FreeText annotation gives false.
            return ClipboardUtils.setClipboardText(annotation.contents, annotation.name)
        }
        return false
    }
}
