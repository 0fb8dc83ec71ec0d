package com.pspdfkit.compose.toolbar.state

/** Where a toolbar is docked: along the top edge or at the start or end edge. */
enum class ToolbarPosition {
    Top,
    Start,
    End,
}
