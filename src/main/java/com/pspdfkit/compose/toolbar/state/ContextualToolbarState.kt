package com.pspdfkit.compose.toolbar.state

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

/**
 * position is only a preference: ToolbarScaffoldPlacement.resolve falls back to Top when the
 * container is too short for a vertical toolbar.
 */
data class ContextualToolbarState(
    /** The presentation style of the toolbar. */
    val kind: ContextualToolbarKind,
    /** The ordered list of items rendered in the toolbar. */
    val items: ImmutableList<ToolbarItem> = persistentListOf(),
    /** The preferred position of this toolbar. */
    val position: ToolbarPosition = ToolbarPosition.Top,
    /** Whether the user is allowed to drag this toolbar. Defaults to true. */
    val isDraggable: Boolean = true,
    /** IDs of the default children of this toolbar. */
    val defaultChildIds: ImmutableList<Int> = persistentListOf(),
    /** The positions this toolbar may be placed at. Defaults to Top, Start and End. */
    val allowedPositions: ImmutableList<ToolbarPosition> =
        persistentListOf(ToolbarPosition.Top, ToolbarPosition.Start, ToolbarPosition.End),
    /** Whether the toolbar uses a back button when docked to a horizontal edge. Defaults to true. */
    val usesBackButtonWhenHorizontal: Boolean = true,
)
