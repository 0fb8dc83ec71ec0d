package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * [PopupPositionProvider] that places the popup below the anchor bounds, shifted by [offset] from
 * the anchor's start edge (in the given layout direction). If the popup does not fit below the
 * anchor but fits above it, it is placed above instead. The result is clamped to the window.
 */
internal class NutrientPopupPositionProvider(private val offset: IntOffset) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        // coerceAtLeast(0) keeps the clamp range valid when the popup is larger than the window,
        // pinning it to 0.
        val x = if (layoutDirection == LayoutDirection.Ltr) {
            anchorBounds.left + offset.x
        } else {
            // RTL aligns the popup's right edge with the anchor's, shifted left: right 300, width
            // 100, offset.x 8 gives 192.
            anchorBounds.right - popupContentSize.width - offset.x
        }.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0))
        val y = (anchorBounds.bottom + offset.y).let { top ->
            if (top + popupContentSize.height > windowSize.height && anchorBounds.top - popupContentSize.height >= 0) {
                // The fit test ignores offset.y; the clamp below catches a negative result.
                anchorBounds.top - popupContentSize.height - offset.y
            } else {
                top
            }
        }.coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0))
        return IntOffset(x, y)
    }
}
