/*
 * Adapts an Android Drawable to a Compose Painter: it reports the drawable's own size when it has
 * one, and draws it into the draw scope's native canvas.
 */
package io.nutrient.internal.ui.utils.compose

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import kotlin.math.roundToInt

/** Paints an Android Drawable so that it fills whatever size the draw scope has. */
class DrawablePainter(private val drawable: Drawable) : Painter() {
    override val intrinsicSize: Size
        get() = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            // Drawables without a size, such as colour fills, report -1, and Unspecified lets
            // layout pick the size.
            Size.Unspecified
        } else {
            Size(drawable.intrinsicWidth.toFloat(), drawable.intrinsicHeight.toFloat())
        }

    override fun DrawScope.onDraw() {
        // Bounds are set on every draw so the drawable follows the current size, for example a
        // width of 99.6 rounds to 100.
        drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
        drawIntoCanvas { drawable.draw(it.nativeCanvas) }
    }
}
