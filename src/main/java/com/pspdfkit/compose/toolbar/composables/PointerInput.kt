package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerType
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isTertiaryPressed
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Handles primary taps and secondary/tertiary button clicks on a toolbar element.
 *
 * A primary tap is reported with the pointer type of its down event once the pointer goes up.
 * A secondary or tertiary button press invokes [onSecondaryClick] right at the down event.
 */
internal fun Modifier.nutrientPointerInput(
    enabled: Boolean = true,
    onSecondaryClick: () -> Unit = {},
    onTap: (PointerType) -> Unit
): Modifier {
    // Returning the receiver unchanged installs no handler, so a disabled element reacts to
    // neither taps nor secondary clicks.
    if (!enabled) return this

    // Both callbacks are keys, so passing new lambdas restarts the gesture loop and stale
    // callbacks are never invoked.
    return pointerInput(onTap, onSecondaryClick) {
        awaitEachGesture {
            // A down already consumed by a child still starts a gesture here.
            val down = awaitFirstDown(requireUnconsumed = false)
            val pointerType = down.type
            val buttons = currentEvent.buttons
            if (buttons.isSecondaryPressed || buttons.isTertiaryPressed) {
                down.consume()
                onSecondaryClick()
                waitForUpOrCancellation(PointerEventPass.Main)?.consume()
            } else {
                // Null means the gesture was cancelled, so no tap is reported.
                val upOrCancel = waitForUpOrCancellation(PointerEventPass.Main)
                if (upOrCancel != null) {
                    upOrCancel.consume()
                    onTap(pointerType)
                }
            }
        }
    }
}
