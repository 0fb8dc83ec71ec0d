/*
 * Draws a page's annotation drawables onto a full-size Compose canvas, shifted so the window
 * offset maps to its origin, and culls them with an inclusive overlap test against the window.
 */
package com.pspdfkit.internal.views.page.pageview.ui

import android.graphics.RectF
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.nativeCanvas
import com.pspdfkit.internal.annotations.AnnotationDrawable

/**
 * Draws annotation drawables shifted by the window offset and skips those outside the window.
 * The viewport is read while drawing, so each change of it draws them again.
 */
@Composable
fun AnnotationDrawableComposable(annotationDrawables: List<AnnotationDrawable>, viewport: IntState, geometryProvider: () -> PageViewGeometry) {
    Canvas(Modifier.fillMaxSize()) {
        val windowOffset = geometryProvider().windowOffset
        viewport.intValue
        val canvas = drawContext.canvas.nativeCanvas
        val save = canvas.save()
        try {
            canvas.translate(-windowOffset.x.toFloat(), -windowOffset.y.toFloat())
            for (annotationDrawable in annotationDrawables) {
                // The test compares each screen rect with the window before the translation.
                if (isInsidePageViewWindow(annotationDrawable.pagePosition.screenRect, windowOffset.x, windowOffset.y, size.width, size.height)) {
                    annotationDrawable.draw(drawContext)
                }
            }
        } finally {
            // Restoring to the saved count undoes the translation even when a drawable throws.
            canvas.restoreToCount(save)
        }
    }
}

/**
 * Touching edges count as overlapping: with x 100 and width 50, a rect whose left is 150 is drawn,
 * one at 151 is skipped.
 */
fun isInsidePageViewWindow(rectF: RectF, x: Int, y: Int, width: Float, height: Float): Boolean =
    rectF.left <= x + width && rectF.right >= x && rectF.top <= y + height && rectF.bottom >= y
