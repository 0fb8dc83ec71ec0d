package com.pspdfkit.compose.toolbar.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Icon source used by toolbar navigation and item slots.
 */
@Stable
public sealed interface ToolbarIcon {
    /** Vector image icon with an optional tint. */
    @Immutable
    public data class Vector(
        val image: ImageVector,
        val tint: Color? = null,
    ) : ToolbarIcon

    /** Resource-backed icon with an optional tint. */
    @Immutable
    public data class Resource(
        val id: Int,
        val tint: Color? = null,
    ) : ToolbarIcon {
        /** Creates a resource icon without a tint. */
        public constructor(id: Int) : this(id, null)
    }

    /** Fully custom icon composable. */
    @Immutable
    public data class Composed(
        val content: @Composable () -> Unit,
    ) : ToolbarIcon

    /** Empty icon source. */
    public data object None : ToolbarIcon
}
