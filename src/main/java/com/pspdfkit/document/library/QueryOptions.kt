/*
 * Carries the one search option, whether PdfLibrary.search also builds text previews; the Builder
 * leaves it false unless it is set.
 */
package com.pspdfkit.document.library

/** How [PdfLibrary.search] searches. */
class QueryOptions private constructor(val generateTextPreviews: Boolean) {
    class Builder {
        private var generateTextPreviews = false

        fun generateTextPreviews(generateTextPreviews: Boolean) = apply { this.generateTextPreviews = generateTextPreviews }

        fun build() = QueryOptions(generateTextPreviews)
    }
}
