/*
 * Tracks one page thumbnail moving between two rectangles. Source and target are Compose state, so
 * reading them recomposes when they change. Callers drive the progress and alpha Animatables, and
 * displayedBounds turns progress into the rectangle to draw.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.util.lerp
import androidx.compose.ui.geometry.Rect

internal class FlyingPage(
    val pageIndex: Int,
    val bitmapId: Long?,
    val placeholderColor: Int,
    source: Rect,
    target: Rect?,
    initialAlpha: Float = 1f,
) {
    var source: Rect by mutableStateOf(source)
        internal set
    var target: Rect? by mutableStateOf(target)
        internal set

    // 0f = at source, 1f = at target
    val progress = Animatable(0f)

    // Alpha for fading in/out
    val alpha = Animatable(initialAlpha)

    /**
     * With no target the page stays at source. Otherwise each edge is interpolated separately. For
     * example, source left 0, target left 100 and progress 0.25 give left 25.
     */
    val displayedBounds: Rect
        get() {
            val targetRect = target ?: return source

            val fraction = progress.value

            return Rect(
                left = lerp(source.left, targetRect.left, fraction),
                top = lerp(source.top, targetRect.top, fraction),
                right = lerp(source.right, targetRect.right, fraction),
                bottom = lerp(source.bottom, targetRect.bottom, fraction),
            )
        }
}
