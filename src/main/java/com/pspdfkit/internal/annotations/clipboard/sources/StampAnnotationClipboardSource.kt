package com.pspdfkit.internal.annotations.clipboard.sources

import android.net.Uri
import com.pspdfkit.annotations.StampAnnotation

/**
 * Provides support for copying stamp annotations, and for pasting an image from the system
 * clipboard as a stamp.
 */
internal class StampAnnotationClipboardSource : AnnotationClipboardSource {
    /** The image that a pasted clip named, or null for a copied stamp. */
    val imageFileUri: Uri?

    /** Creates a clipboard source that holds the given stamp annotation. */
    constructor(annotation: StampAnnotation) : super() {
        currentAnnotation = annotation
        imageFileUri = null
    }

    /** Creates a clipboard source for the image that a clip names. */
    constructor(imageFileUri: Uri) : super() {
        this.imageFileUri = imageFileUri
    }
}
