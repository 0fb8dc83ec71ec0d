package com.pspdfkit.configuration.compose

import android.animation.ValueAnimator

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Holds the state of the double tap and pinch to zoom interactions. The zoom and offset values
 * are bundled together in one object so they are always updated together.
 */
class ZoomState(zoomFactor: Float = 1f, pageOffset: Offset = Offset.Zero) {

    /**
     * First value is the zoom factor, second one is the offset
     */
    private val _zoomState =
        MutableStateFlow(
            ZoomConfig(
                zoom = zoomFactor,
                offset = pageOffset,
            ),
        )
    val state = _zoomState.asStateFlow()
    val zoom: ZoomConfig
        get() = state.value
    val anim = ValueAnimator()

    fun toggleZoom(
        tapOffset: Offset,
        size: Size,
    ) {
        // Zoom goes to 2.5 only from exactly 1f. Any other zoom, even 1.0001, animates back to 1
        // over 200 ms.
        anim.apply {
            setFloatValues(
                zoom.zoom,
                when (zoom.zoom) {
                    1f -> { 2.5f }
                    else -> {
                        1f
                    }
                },
            )
            duration = 200
            // The animator is reused, so old listeners must go. Otherwise each tap adds another
            // writer holding a stale tap offset.
            removeAllUpdateListeners()
            addUpdateListener { valueAnimator ->
                val newZoom = valueAnimator.animatedValue as Float
                val newOffset =
                    calculateDoubleTapOffset(
                        newZoom,
                        size,
                        tapOffset,
                    )
                _zoomState.value = state.value.copy(zoom = newZoom, offset = newOffset)
            }
            start()
        }
    }

    fun updateState(
        newZoom: Float,
        newOffset: Offset,
    ) {
        // A running animation would overwrite gesture values on its next frame, so it is cancelled
        // first.
        if (anim.isRunning) {
            anim.cancel()
        }
        // Zoom levels above 15 are ignored
        if (newZoom > 15) return

        // The zoom above 15 and its offset are both dropped, leaving the state unchanged.
        _zoomState.value = state.value.copy(zoom = newZoom, offset = newOffset)
    }

    data class ZoomConfig(val zoom: Float = 1f, val offset: Offset = Offset.Zero)
}
