@file:OptIn(ExperimentalMaterial3Api::class)

package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipAnchorPosition
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pspdfkit.compose.toolbar.state.ToolbarPosition

/**
 * A tooltip on a floating toolbar's item, shown on the side away from the docked edge.
 */
@Composable
fun ToolbarTooltipBox(
    tooltipText: String,
    edge: FloatingToolbarEdge,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) = ToolbarTooltip(tooltipText, tooltipAnchorPosition(edge), modifier, enabled, content)

/**
 * A tooltip on a docked toolbar's item, shown on the side away from the toolbar's position.
 */
@Composable
fun ToolbarTooltipBox(
    tooltipText: String,
    position: ToolbarPosition,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable () -> Unit,
) = ToolbarTooltip(tooltipText, tooltipAnchorPosition(position), modifier, enabled, content)

/** Wraps the content in a centered box that shows a tooltip only when enabled and the text is not blank. */

@Composable
private fun ToolbarTooltip(
    tooltipText: String,
    anchor: TooltipAnchorPosition,
    modifier: Modifier,
    enabled: Boolean,
    content: @Composable () -> Unit,
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        if (enabled && tooltipText.isNotBlank()) {
            TooltipBox(
                positionProvider = TooltipDefaults.rememberTooltipPositionProvider(anchor),
                tooltip = { PlainTooltip { Text(tooltipText) } },
                state = rememberTooltipState(),
            ) {
                content()
            }
        } else {
            content()
        }
    }
}

private fun tooltipAnchorPosition(edge: FloatingToolbarEdge): TooltipAnchorPosition = when (edge) {
    FloatingToolbarEdge.Top -> TooltipAnchorPosition.Below
    FloatingToolbarEdge.Bottom -> TooltipAnchorPosition.Above
    FloatingToolbarEdge.Start -> TooltipAnchorPosition.End
    FloatingToolbarEdge.End -> TooltipAnchorPosition.Start
}

private fun tooltipAnchorPosition(position: ToolbarPosition): TooltipAnchorPosition = when (position) {
    ToolbarPosition.Start -> TooltipAnchorPosition.End
    ToolbarPosition.End -> TooltipAnchorPosition.Start
    ToolbarPosition.Top -> TooltipAnchorPosition.Below
}
