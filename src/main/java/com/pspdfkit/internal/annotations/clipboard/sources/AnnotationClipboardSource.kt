package com.pspdfkit.internal.annotations.clipboard.sources

import android.content.ClipData
import android.text.TextUtils
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.utils.PdfLog

/**
 * Provides a way to add annotations to the system-wide clipboard.
 */
internal open class AnnotationClipboardSource private constructor(
    /**
     * Currently stored annotation.
     */
    var currentAnnotation: Annotation?) {

    constructor() : this(null)

    /**
     * Resets this clipboard.
     */
    fun reset() {
        currentAnnotation = null
    }

    /**
     * Updates the system-wide clipboard.
     * @return `true` if the clipboard was updated, `false` otherwise.
     */
    open fun updateSystemClipboard(): Boolean {
        // Plain annotations never reach the system clipboard; only subclasses that override this
        // can return true.
        return false
    }

    /**
     * `true` when the clipboard source has a stored annotation.
     */
    val hasAnnotation: Boolean
        get() = currentAnnotation != null

    companion object {
        /**
         * Creates a clipboard source that can hold the passed annotation.
         *
         * @param annotation Annotation that will be copied.
         * @return Clipboard source for selected annotation.
         */
        fun createFromAnnotation(annotation: Annotation): AnnotationClipboardSource? {
            // Don't operate on annotations that are already attached to a document.
            if (annotation.isAttached) {
                // Attached annotations are logged and rejected with null rather than copied.
                PdfLog.e("PSPDFKit.Clipboard", "Annotation must be detached from document before it can be added to clipboard!")
                return null
            }

            // Subclass is picked by runtime type; any other annotation type gets the base source.
            return if (annotation is FreeTextAnnotation) {
                FreeTextAnnotationClipboardSource(annotation)
            } else if (annotation is StampAnnotation) {
                StampAnnotationClipboardSource(annotation)
            } else {
                AnnotationClipboardSource(annotation)
            }
        }

        /**
         * Creates clipboard source retrieved from a clip or clip data.
         * @param reusedClipMatchers Existing sources that can potentially be re-used for the clip.
         * @return Clipboard source for the picked clip.
         */
        fun createFromClip(clip: ClipData, reusedClipMatchers: List<AnnotationClipboardSource>): AnnotationClipboardSource? {
            // Images are checked before text, so a clip that offers both types becomes a stamp.
            // Only the first clip item is read.
            if (clip.description.hasMimeType("image/*")) {
                val newImageUri = clip.getItemAt(0).uri ?: return null

                // Reuse a stamp source whose image URI equals the clip's, so pasting the same
                // image again yields the same source instead of a new one.
                var source: AnnotationClipboardSource? = reusedClipMatchers.firstOrNull {
                    (it as? StampAnnotationClipboardSource)?.imageFileUri == newImageUri
                }
                if (source == null) {
                    source = StampAnnotationClipboardSource(newImageUri)
                }

                return source
            } else if (clip.description.hasMimeType("text/plain")) {
                val text = clip.getItemAt(0).text

                // Null or empty text produces no source.
                if (TextUtils.isEmpty(text)) {
                    return null
                }

                // Any FreeText source is reused whatever its text, and its text is overwritten
                // below, so the same instance is mutated on every text paste.
                var source: AnnotationClipboardSource? = reusedClipMatchers.firstOrNull {
                    it is FreeTextAnnotationClipboardSource
                }
                if (source == null) {
                    source = FreeTextAnnotationClipboardSource(text.toString())
                } else {
                    (source as FreeTextAnnotationClipboardSource).setText(text.toString())
                }

                return source
            } else {
                return null
            }
        }
    }
}
