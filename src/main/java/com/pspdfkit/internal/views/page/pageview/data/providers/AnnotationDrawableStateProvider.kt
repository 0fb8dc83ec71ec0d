package com.pspdfkit.internal.views.page.pageview.data.providers

import android.graphics.Canvas
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.internal.annotations.AnnotationDrawable
import com.pspdfkit.internal.annotations.drawing.LinkAnnotationDrawable
import com.pspdfkit.internal.views.page.PageLayout

/**
 * The drawables of the page's annotations that the page draws over its render (its links), and their touch state:
 * the link under the finger is highlighted until the finger lifts.
 */
class AnnotationDrawableStateProvider(private val pageLayout: PageLayout) {
    @Volatile private var annotationDrawables: List<AnnotationDrawable> = emptyList()
    private val drawScope = CanvasDrawScope()

    /** Makes the drawables of the page's annotations (the page's annotations are loaded when it is bound). */
    fun loadAnnotations(annotations: List<Annotation>) {
        annotationDrawables = annotations.mapNotNull(::mapAnnotation)
        pageLayout.postInvalidate()
    }

    private fun mapAnnotation(annotation: Annotation): AnnotationDrawable? =
        if (annotation is LinkAnnotation) LinkAnnotationDrawable(annotation, pageLayout.parentView.actionResolver) else null

    fun setTouchedLinkAnnotation(annotation: LinkAnnotation) {
        if (annotationDrawables.firstOrNull { it.annotation == annotation }?.onTouchDown() == true) pageLayout.invalidate()
    }

    fun clearTouchedLinkAnnotation() {
        if (annotationDrawables.count { it.onTouchReset() } > 0) pageLayout.invalidate()
    }

    /** Draws the drawables over the page, where the page shows them now. */
    fun draw(canvas: Canvas) {
        val drawables = annotationDrawables
        if (drawables.isEmpty()) return
        val transformation = pageLayout.getPdfToViewTransformation(null)
        val size = Size(pageLayout.width.toFloat(), pageLayout.height.toFloat())
        drawScope.draw(Density(pageLayout.context), LayoutDirection.Ltr, androidx.compose.ui.graphics.Canvas(canvas), size) {
            for (drawable in drawables) {
                drawable.updateDisplay(transformation)
                drawable.draw(drawContext)
            }
        }
    }
}
