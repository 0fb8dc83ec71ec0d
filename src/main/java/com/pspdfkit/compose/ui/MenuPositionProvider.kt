/*
 * Places a popup so that its bottom center sits at a given offset from the anchor's top-left
 * corner, then clamps it inside the anchor bounds. It also passes one top corner of the placed
 * popup to a callback, so other content can be anchored next to it.
 */
package com.pspdfkit.compose.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

internal class MenuPositionProvider(
    private val offset: IntOffset,
    private val setDropDownAnchor: (IntOffset) -> Unit,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // Example: anchor top-left (0,0), offset (200,300) and popup 100x40 give pos (150,260), so
        // the popup sits centered just above the offset point.
        val pos = anchorBounds.topLeft + offset - IntOffset(popupContentSize.width / 2, popupContentSize.height)
        val adjustedPos =
            try {
                IntOffset(
                    x = pos.x.coerceIn(anchorBounds.left, anchorBounds.right - popupContentSize.width),
                    y = pos.y.coerceIn(anchorBounds.top, anchorBounds.bottom - popupContentSize.height),
                )
            } catch (e: Exception) {
                // The popup is larger than the anchor bounds, so no clamping range exists.
                pos
            }
        // Left-to-right layouts report the popup's top-right corner, and right-to-left layouts
        // report its top-left, which is its trailing edge in each direction.
        when (layoutDirection) {
            LayoutDirection.Ltr -> setDropDownAnchor(adjustedPos + IntOffset(popupContentSize.width, 0))
            LayoutDirection.Rtl -> setDropDownAnchor(adjustedPos)
        }
        return adjustedPos
    }
}
