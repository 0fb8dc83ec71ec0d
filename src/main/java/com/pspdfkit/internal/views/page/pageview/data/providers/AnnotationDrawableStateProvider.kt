package com.pspdfkit.internal.views.page.pageview.data.providers

import android.graphics.Matrix
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.internal.annotations.AnnotationDrawable
import com.pspdfkit.internal.annotations.drawing.LinkAnnotationDrawable
import com.pspdfkit.internal.views.page.PageLayout

/**
 * The drawables of the page's annotations that the page view draws over its render (its links), and their touch state:
 * the link under the finger is highlighted until the finger lifts.
 */
class AnnotationDrawableStateProvider(private val pageLayout: PageLayout) {
    /** The drawables, where the page shows them now; the page view's annotation drawable composable draws them. */
    var annotationDrawables by mutableStateOf<List<AnnotationDrawable>>(emptyList())
        private set

    /** Makes the drawables of the page's annotations (the page's annotations are loaded when it is bound). */
    fun loadAnnotations(annotations: List<Annotation>) {
        val transformation = pageLayout.getPdfToViewTransformation(null)
        annotationDrawables = annotations.mapNotNull(::mapAnnotation).onEach { it.updateDisplay(transformation) }
    }

    private fun mapAnnotation(annotation: Annotation): AnnotationDrawable? =
        if (annotation is LinkAnnotation) LinkAnnotationDrawable(annotation, pageLayout.parentView.actionResolver) else null

    /** The page's transformation changed: the drawables show where the page shows their annotations now. */
    fun updateDisplay(transformation: Matrix) {
        annotationDrawables.forEach { it.updateDisplay(transformation) }
    }

    fun setTouchedLinkAnnotation(annotation: LinkAnnotation) {
        if (annotationDrawables.firstOrNull { it.annotation == annotation }?.onTouchDown() == true) pageLayout.invalidateDrawables()
    }

    fun clearTouchedLinkAnnotation() {
        if (annotationDrawables.count { it.onTouchReset() } > 0) pageLayout.invalidateDrawables()
    }
}
