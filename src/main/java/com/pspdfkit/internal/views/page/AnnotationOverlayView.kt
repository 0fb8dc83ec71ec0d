package com.pspdfkit.internal.views.page

import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.views.annotations.AnnotationView

/**
 * The layer over a page that shows its overlay annotations as views (one [AnnotationView] each,
 * laid out on the annotation's rectangle), in place of the page's rendering. Views are keyed by the
 * annotation's object number; the [coordinator] creates and recycles them.
 */
internal class AnnotationOverlayView(
    private val pageLayout: PageLayout,
    private val coordinator: AnnotationRenderingCoordinator,
) : FrameLayout(pageLayout.context) {

    private val reuseRect = RectF()

    private val annotationViews: List<AnnotationView<*>>
        get() = (0 until childCount).mapNotNull { getChildAt(it) as? AnnotationView<*> }

    /** The object numbers of the annotations that this layer shows. */
    fun getAnnotations(): Set<Int> =
        annotationViews.mapNotNullTo(LinkedHashSet()) { view -> view.annotation?.takeIf { it.isAttached }?.objectNumber }

    /** The view of [annotation] in this layer, the topmost when two show it (while one replaces the other). */
    fun findAnnotationView(annotation: Annotation): AnnotationView<*>? =
        annotationViews.lastOrNull { isViewOf(annotation, it) }

    /**
     * Shows [annotation]'s current properties in its view, creating the view if it has none;
     * without [enableRendering] the view is hidden (e.g. while the annotation is selected).
     */
    fun refreshAnnotation(annotation: Annotation, enableRendering: Boolean) {
        var annotationView = findAnnotationView(annotation)
        if (annotationView == null) {
            if (!enableRendering) return
            annotationView = coordinator.createAnnotationView(annotation)
            addAnnotationView(annotationView)
        } else {
            @Suppress("UNCHECKED_CAST")
            (annotationView as AnnotationView<Annotation>).annotation = annotation
            annotationView.refresh()
        }
        annotationView.asView().visibility = if (enableRendering) View.VISIBLE else View.INVISIBLE
        requestLayout()
    }

    fun addAnnotationView(annotationView: AnnotationView<*>) {
        val view = annotationView.asView()
        (view.parent as? ViewGroup)?.removeView(view)
        addView(view)
    }

    fun removeAnnotationView(annotationView: AnnotationView<*>) {
        removeView(annotationView.asView())
    }

    /** Removes and recycles the view of the annotation with this object number. */
    fun removeAnnotation(objectNumber: Int) {
        annotationViews
            .filter { it.annotation?.objectNumber == objectNumber }
            .forEach { coordinator.recycleAnnotationView(it) }
    }

    /** Takes [annotation]'s view out of this layer (to be selected and edited), or null when it has none. */
    fun extractAnnotationFromOverlay(annotation: Annotation): AnnotationView<*>? {
        val annotationView = findAnnotationView(annotation) ?: return null
        removeAnnotationView(annotationView)
        annotationView.asView().visibility = View.VISIBLE
        return annotationView
    }

    /** Puts back a view taken out by [extractAnnotationFromOverlay]; false when its annotation already has one here. */
    fun returnAnnotationViewToOverlay(annotationView: AnnotationView<*>): Boolean {
        val annotation = annotationView.annotation ?: return false
        val existing = findAnnotationView(annotation)
        if (existing != null && existing !== annotationView) return false
        if (existing == null) addAnnotationView(annotationView)
        annotationView.asView().visibility = View.VISIBLE
        annotationView.refresh()
        return true
    }

    /** Lays the views out again on their rectangles, e.g. after a zoom. */
    fun updateView() {
        requestLayout()
    }

    fun recycle() {
        annotationViews.forEach { coordinator.recycleAnnotationView(it) }
        removeAllViews()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (pageLayout.getOverlayRect(child, reuseRect)) {
                child.measure(
                    MeasureSpec.makeMeasureSpec(Math.round(reuseRect.width()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(reuseRect.height()), MeasureSpec.EXACTLY),
                )
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This layer covers the whole page layout, so the page layout's rectangles hold here too.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (pageLayout.getOverlayRect(child, reuseRect)) {
                child.layout(Math.round(reuseRect.left), Math.round(reuseRect.top), Math.round(reuseRect.right), Math.round(reuseRect.bottom))
            }
        }
    }

    private fun isViewOf(annotation: Annotation, annotationView: AnnotationView<*>): Boolean {
        val viewAnnotation = annotationView.annotation ?: return false
        return viewAnnotation === annotation ||
            (annotation.isAttached && viewAnnotation.isAttached && viewAnnotation.objectNumber == annotation.objectNumber)
    }
}
