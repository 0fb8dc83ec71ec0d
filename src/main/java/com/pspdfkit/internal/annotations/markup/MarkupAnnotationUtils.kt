package com.pspdfkit.internal.annotations.markup

import android.graphics.RectF
import androidx.annotation.ColorInt
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.BaseRectsAnnotation
import com.pspdfkit.annotations.UnderlineAnnotation
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.utilities.RectUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.util.EnumSet
import kotlin.math.abs

internal object MarkupAnnotationUtils {

    private const val ALPHA_MATCH_EPSILON = 0.001f

    const val BASE_RECT_DEFAULT_NAME = "com.pspdfkit.internal.annotations.markup.default-rect-name"

    private val markupTypes =
        EnumSet.of(AnnotationType.REDACT, AnnotationType.HIGHLIGHT, AnnotationType.SQUIGGLY, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE)

    /**
     * One shared instance is returned whenever nothing matches. Callers can detect it by its name
     * being BASE_RECT_DEFAULT_NAME, which is reset on every lookup.
     */
    val defaultBaseAnnotation: BaseRectsAnnotation = UnderlineAnnotation(0, ArrayList<RectF>())

    /**
     * Searches for a markup annotation on the given page, matches the given type, color and alpha and intersects the given rects and returns it.
     *
     * In case nothing matched we return a default one.
     *
     * @param document an opened PdfDocument
     * @param pageIndex the index of the page to search on (zero-based)
     * @param type the type the annotation must match
     * @param color the color the annotation must match
     * @param alpha the alpha the annotation must match
     * @param rects the rects the annotation must intersect
     * @return the first annotation which matches given criteria or a default one
     * @throws IllegalArgumentException if annotation type doesn't belong to markup types
     * @see markupTypes
     */
    fun getOverlappingMarkupAnnotation(
        document: PdfDocument,
        pageIndex: Int,
        type: AnnotationType,
        @ColorInt color: Int,
        alpha: Float,
        rects: List<RectF>
    ): BaseRectsAnnotation {
        require(markupTypes.contains(type)) {
            String.format("The passed annotation type (%s) is not a markup annotation (%s)", type, markupTypes)
        }
        // Reset the name of the default annotation.
        defaultBaseAnnotation.name = BASE_RECT_DEFAULT_NAME
        val annotations =
            runBlocking(Dispatchers.Default) {
                document.annotationProvider.getAnnotations(pageIndex)
            }
        return annotations
            .find {
                // Returns the first match in provider order. Alpha uses a tolerance, so 0.5
                // matches 0.5004 but not 0.502.
                it.type == type &&
                    it is BaseRectsAnnotation &&
                    it.color == color &&
                    abs(it.alpha - alpha) <= ALPHA_MATCH_EPSILON &&
                    intersectsSelection(it, rects)
            }
            ?.let { it as? BaseRectsAnnotation } ?: defaultBaseAnnotation
    }

    /**
     * Merges two sets of rects.
     */
    fun mergeRectsIntoAnnotation(
        annotation: BaseRectsAnnotation,
        overlappingRects: List<RectF>
    ) {
        val existingRects = annotation.rects
        // If both lists are empty, the annotation is left untouched.
        if (existingRects.isEmpty() && overlappingRects.isEmpty()) {
            return
        }

        val mergedRects = RectUtils.copyList(existingRects)
        val copiedSelection = RectUtils.copyList(overlappingRects)
        mergedRects.addAll(copiedSelection)

        // Rects that lie inside another rect are dropped before the list replaces the annotation's
        // rects.
        RectUtils.removeContainedPdfRects(mergedRects)
        annotation.rects = mergedRects
    }

    private fun intersectsSelection(annotation: BaseRectsAnnotation, rects: List<RectF>): Boolean {
        // An empty selection never matches, so the default annotation is returned.
        if (rects.isEmpty()) {
            return false
        }
        // RectF.intersects expects left <= right and top <= bottom, which PDF rects need not
        // satisfy. For example, (0, 100, 50, 80) is sorted to (0, 80, 50, 100) before testing.
        val sortedRects = rects.map { rect -> RectF(rect).apply { sort() } }
        // An annotation without rects is tested by its bounding box instead.
        val rectsToTest = annotation.rects.takeIf { it.isNotEmpty() } ?: listOf(annotation.boundingBox)
        return rectsToTest.isNotEmpty() &&
            rectsToTest
                .any { rect ->
                    val sortedAnnotationRect = RectF(rect).apply { sort() }
                    sortedRects.any { RectF.intersects(sortedAnnotationRect, it) }
                }
    }
}
