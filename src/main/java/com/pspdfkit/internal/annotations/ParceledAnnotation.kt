package com.pspdfkit.internal.annotations

import android.os.Parcelable
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.model.InternalPdfDocument
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/** Wrapper to make [Annotation]s parcelable. */
@Parcelize
internal class ParceledAnnotation(
    private val pageNum: Int,
    private val uuid: String,
    private val objectNum: Int
) : Parcelable {
    /**
     * Caches the wrapped annotation so later lookups against its own document skip the provider.
     */
    constructor(annotation: Annotation) : this(annotation.pageIndex, annotation.uuid, annotation.objectNumber) {
        this.annotation = annotation
    }

    /**
     * The cache is not parceled, so after unparceling getAnnotation always goes through the
     * provider.
     */
    @IgnoredOnParcel
    private var annotation: Annotation? = null

    /** Returns [Annotation] belonging to [document]. */
    suspend fun getAnnotation(document: InternalPdfDocument): Annotation? {
        // Reuse the cached annotation only if it belongs to the given document.
        var annotation = annotation.takeIf { document === it?.internalDocument }
        if (annotation == null) {
            val annotationProvider = document.getAnnotationProvider()
            annotation = annotationProvider.getAnnotation(pageNum, uuid)

            // Fall back to the object number when no annotation matches the uuid.
            if (annotation == null) {
                annotation = annotationProvider.getAnnotation(pageNum, objectNum)
            }
            // Only hits are cached, so a failed lookup is retried on the next call.
            if (annotation != null) {
                this.annotation = annotation
            }
        }
        return annotation
    }

    /** Returns whether this wrapper refers to [annotation]. */
    fun holds(annotation: Annotation): Boolean {
        // Object numbers are not compared, so a wrapper matched only through the object number
        // fallback reports false unless it is the cached instance.
        return annotation === this.annotation || annotation.pageIndex == pageNum && annotation.uuid == uuid
    }
}
