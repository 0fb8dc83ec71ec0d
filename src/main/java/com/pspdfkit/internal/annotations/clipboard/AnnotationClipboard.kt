package com.pspdfkit.internal.annotations.clipboard

import com.pspdfkit.internal.annotations.clipboard.sources.AnnotationClipboardSource

/**
 * The process-wide store of the annotation last copied (Modules holds one).
 */
class AnnotationClipboard {
    private var currentSource: AnnotationClipboardSource? = null

    /**
     * Forgets the copied annotation, so nothing is left to paste.
     */
    fun resetCurrentAnnotations() {
        currentSource?.reset()
        currentSource = null
    }
}
