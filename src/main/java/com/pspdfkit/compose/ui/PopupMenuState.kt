package com.pspdfkit.compose.ui

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt

/**
 * Represents the state of the popup menu.
 *
 * @property offset the offset of the menu.
 * @property showPopup whether the popup menu is shown.
 * @property items the items to display in the popup menu.
 */
@Stable
@Immutable
public data class PopupMenuState(
    public val showPopup: Boolean = false,
    // Last offset of the tap, used to position the popup menu.
    private val lastPress: Offset = Offset.Zero,
    public val items: List<PopupMenuItem> = emptyList(),
) {
    /**
     * Computed once from lastPress, rounding each axis to the nearest integer: (10.4, 20.6)
     * becomes (10, 21). A NaN coordinate, such as Offset.Unspecified, makes roundToInt throw.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    public val offset: IntOffset = IntOffset(lastPress.x.roundToInt(), lastPress.y.roundToInt())

    /**
     * hidden() is equal to any default instance, with no items and a zero offset.
     */
    public companion object {

        /**
         * Returns a [PopupMenuState] instance that represents a hidden state of the popup menu.
         */
        public fun hidden(): PopupMenuState = PopupMenuState()

        /**
         * Returns a [PopupMenuState] instance that represents a shown state of the popup menu.
         *
         * @param lastPress the last press position to use for the popup menu position.
         * @param items the items to display in the popup menu.
         */
        public fun shownAt(
            lastPress: Offset,
            items: List<PopupMenuItem>,
        ): PopupMenuState {
            // Any list is accepted, including an empty one; showPopup is still true.
            return PopupMenuState(
                showPopup = true,
                lastPress = lastPress,
                items = items,
            )
        }
    }
}
