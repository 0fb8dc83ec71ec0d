package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.internal.ui.insets.DocumentChromeInsets

internal object ToolbarScaffoldPlacement {
    /** Approximate painted height of one toolbar row/column item. */
    val ITEM_SIZE: Dp = 48.dp

    /** Minimum number of toolbar slots. */
    const val MIN_TOOLBAR_CAPACITY = 4

    /**
     * Resolves the effective toolbar position, the reserved top strip and whether the thumbnail
     * rail is included. A non-Top position falls back to Top when the available height does not
     * fit a vertical toolbar.
     */
    fun resolve(
        chromeState: ContextualToolbarState?,
        chromeReserved: Boolean,
        safeTopInset: Dp,
        edgeToolbarThickness: Dp,
        containerHeightDp: Dp,
        edgeToolbarGap: Dp,
        topReservation: Dp = 0.dp,
        bottomReservation: Dp = 0.dp,
    ): ScaffoldPlacement {
        // The top and bottom reservations shrink the height that a vertical toolbar can use.
        val fitsVertically =
            containerHeightDp - topReservation - bottomReservation >=
                verticalFitThreshold(edgeToolbarThickness, edgeToolbarGap)

        // A null chromeState gives a null position.
        val position = chromeState?.position?.let {
            if (it != ToolbarPosition.Top && !fitsVertically) ToolbarPosition.Top else it
        }

        val topStrip = DocumentChromeInsets.topStrip(topReservation, chromeReserved, safeTopInset)
        // A null position is not Top, so the rail is included whenever chrome is reserved and no
        // state is given.
        return ScaffoldPlacement(position, topStrip, chromeReserved && position != ToolbarPosition.Top)
    }

    /** Height a vertical toolbar needs: six items plus the thickness and gap on both ends. */
    fun verticalFitThreshold(edgeToolbarThickness: Dp, edgeToolbarGap: Dp): Dp =
        (edgeToolbarGap + edgeToolbarThickness) * 2f + ITEM_SIZE * 6f
}
