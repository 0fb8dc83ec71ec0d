package com.pspdfkit.internal.views.page.pageview.data.providers

import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.internal.core.nativeAnnotationTypeToAnnotationType
import com.pspdfkit.internal.jni.NativeAnnotation
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The ids of the annotations a page render drew. Annotations that the render
 * configuration excludes by id or by type are left out.
 */
class RenderedAnnotations(
    private val drawnAnnotations: Set<Int>,
) {

    /**
     * True when the set of drawn annotations intersects with [candidateIds].
     */
    fun drawsAnyOf(candidateIds: List<Int>): Boolean {
        if (candidateIds.isEmpty()) return false
        return candidateIds.any { it in drawnAnnotations }
    }

    companion object {
        private const val LOG_TAG = "Nutri.RenderedAnnotations"

        /** Integer id of the annotation, or `null` if it has none. */
        private fun annotationIdToInt(annotation: NativeAnnotation): Int? = annotation.annotationId?.toInt()

        private fun isTypeNotExcluded(excludedAnnotationTypes: Set<AnnotationType?>, annotation: NativeAnnotation): Boolean =
            nativeAnnotationTypeToAnnotationType(annotation.annotationType) !in excludedAnnotationTypes

        private fun isIdNotExcluded(excludedAnnotationIds: Set<Int>, annotationId: Int): Boolean = annotationId !in excludedAnnotationIds

        /**
         * Builds the annotation set for [config] from the annotations of the rendered
         * page, or `null` on failure.
         */
        suspend fun capture(document: InternalPdfDocument, config: InternalPageRenderConfig): RenderedAnnotations? {
            // Apply the render configuration's exclusion lists.
            val excludedIds = (config.excludedAnnotations + config.pageExcludedAnnotations).toSet()
            // Converted to sets once, so each per-annotation check below is a set lookup.
            val excludedTypes = (config.excludedAnnotationTypes + config.rendererExcludedTypes).toSet()
            return try {
                // Only the native read runs on the IO dispatcher. Annotations without an id are
                // dropped, so they never match in drawsAnyOf.
                val drawnAnnotations = withContext(Dispatchers.IO) {
                    document.annotationProvider.nativeAnnotationManager.getAnnotations(config.pageIndex)
                }
                    .asSequence()
                    .filter { isTypeNotExcluded(excludedTypes, it) }
                    .mapNotNull(Companion::annotationIdToInt)
                    .filter { isIdNotExcluded(excludedIds, it) }
                    .toSet()
                RenderedAnnotations(drawnAnnotations)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine stops instead of returning null. This
                // catch must come before the Exception one, which would otherwise catch it.
                throw e
            } catch (e: Exception) {
                PdfLog.w(LOG_TAG, "Could not read the annotations of page ${config.pageIndex}", e)
                // Null means the read failed, while an empty set means no annotation was drawn.
                null
            }
        }
    }
}
