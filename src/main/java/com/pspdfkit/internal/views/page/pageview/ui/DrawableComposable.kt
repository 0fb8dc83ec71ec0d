package com.pspdfkit.internal.views.page.pageview.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.IntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.nativeCanvas
import com.pspdfkit.ui.drawable.PdfDrawable
import com.pspdfkit.ui.drawable.PdfDrawableProvider

/**
 * Draws every drawable from every provider, shifted by the window offset. Unlike the annotation
 * variant, nothing is culled. The viewport is read while drawing, so each change of it draws them again.
 */
@Composable
fun DrawableComposable(drawables: Map<PdfDrawableProvider, List<PdfDrawable>>, viewport: IntState, geometryProvider: () -> PageViewGeometry) {
    Canvas(Modifier.fillMaxSize()) {
        // The geometry is read at draw time, so each draw uses the current offset.
        val windowOffset = geometryProvider().windowOffset
        viewport.intValue
        val canvas = drawContext.canvas.nativeCanvas
        // Restoring in finally keeps the translation from leaking into later drawing if a drawable throws.
        val save = canvas.save()
        try {
            canvas.translate(-windowOffset.x.toFloat(), -windowOffset.y.toFloat())
            // Drawables are drawn in the map's iteration order, then in list order within each provider.
            for (providerDrawables in drawables.values) {
                for (drawable in providerDrawables) {
                    drawable.draw(canvas)
                }
            }
        } finally {
            canvas.restoreToCount(save)
        }
    }
}
