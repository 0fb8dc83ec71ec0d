/*
 * Outlines a page-space rectangle in red on a Compose canvas for debugging; updateDisplay maps
 * pageRect into view coordinates and must run before draw, which strokes the result.
 */
package com.pspdfkit.internal.annotations

import android.graphics.Matrix
import android.graphics.RectF
import com.pspdfkit.internal.model.PageDrawable
import com.pspdfkit.internal.utilities.TransformationUtils
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawContext

internal class DebugRect(private val pageRect: RectF) : PageDrawable {
    /**
     * View-space copy of pageRect, refilled on every updateDisplay call so it follows zoom and
     * scroll.
     */
    private val drawRect: RectF = RectF()

    override fun draw(scope: DrawContext) {
        val canvas = scope.canvas
        canvas.drawRect(drawRect.left, drawRect.top, drawRect.right, drawRect.bottom, debugPaint)
    }

    override fun updateDisplay(pageToViewTransform: Matrix) {
        TransformationUtils.convertPdfRectToViewRect(pageRect, drawRect, pageToViewTransform)
    }

    companion object {
        /**
         * One stroke-only paint shared by every instance, so only outlines are drawn.
         */
        private val debugPaint: Paint =
            Paint().apply {
                style = PaintingStyle.Stroke
                color = Color.Red
            }
    }
}
