/*
 * Positions a popup from a fixed anchor point and ignores the anchor bounds and window size it is
 * given.
 */
package com.pspdfkit.compose.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

internal class DropDownPositionProvider(
    private val anchor: IntOffset,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Places the popup so that its trailing edge sits on the anchor.
        var x = when (layoutDirection) {
            // The popup's right edge lands on anchor.x: anchor.x 300 with width 120 gives x 180.
            LayoutDirection.Ltr -> anchor.x - popupContentSize.width
            // The left edge starts at anchor.x, so the popup extends rightward.
            LayoutDirection.Rtl -> anchor.x
        }
        // The top is always anchor.y, with no clamping to the window.
        return IntOffset(x, anchor.y)
    }
}
