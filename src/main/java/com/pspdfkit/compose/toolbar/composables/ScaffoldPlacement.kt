package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import androidx.compose.ui.unit.Dp

/**
 * Resolved placement of the toolbar scaffold.
 *
 * @param effectivePosition the position where the main toolbar will be placed, if any
 * @param contentTopInset top inset of the content
 * @param showMainToolbar whether the main toolbar is rendered inside the scaffold
 */
internal data class ScaffoldPlacement(
    val effectivePosition: ToolbarPosition?,
    val contentTopInset: Dp,
    val showMainToolbar: Boolean,
)
