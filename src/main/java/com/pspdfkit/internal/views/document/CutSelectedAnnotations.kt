package com.pspdfkit.internal.views.document

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.annotations.clipboard.CopyPasteManager

/**
 * Suspends until the cut finishes; any exception propagates to the caller.
 */
internal suspend fun cutSelectedAnnotations(
    copyPasteManager: CopyPasteManager,
    selectedAnnotations: ArrayList<Annotation>,
) {
    copyPasteManager.cutAnnotationsAsync(selectedAnnotations)
}
