/*
 * Decides whether a gesture has moved past a distance threshold by summing pan over successive
 * pointer events, keeping the running pan and result between calls.
 */
package com.pspdfkit.internal.ui.composables

import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEvent

internal class TouchSlop(private val threshold: Float) {
    private var pan: Offset = Offset.Zero
    private var _isPast: Boolean = false

    // Once past, stays past; multi-pointer events count as past immediately.
    fun isPast(event: PointerEvent): Boolean = when {
        _isPast -> _isPast
        event.changes.size > 1 -> true.also {
            _isPast = true
        }
        else -> {
            // With threshold 10, pans of (6,0) then (6,0) reach distance 12, so the check passes
            // on the second call.
            pan += event.calculatePan()
            (pan.getDistance() > threshold).also {
                _isPast = it
            }
        }
    }
}
