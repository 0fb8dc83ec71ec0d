/*
 * Immutable snapshot of page rendering: phase, bitmap, zoom and unscaled viewport; changes return
 * new copies.
 */
package com.pspdfkit.internal.views.page.pageview.data

import android.graphics.Rect
import com.pspdfkit.internal.utilities.bitmap.BitmapHandle

internal data class RenderingState(
    val state: RenderPhase = RenderPhase.NOT_RENDERED,
    val bitmap: BitmapHandle? = null,
    val zoom: Float = 0f,
    val viewportUnscaled: Rect? = null,
) {
    fun clear() = RenderingState()

    /**
     * Keeps bitmap, zoom and viewport; only the phase resets.
     */
    fun refresh() =
        copy(
            state = RenderPhase.NOT_RENDERED,
        )
}
