package com.pspdfkit.compose.toolbar.state

/**
 * The state of a toolbar item, containing attributes regarding its appearance.
 */
data class ToolbarItemState(
    val isEnabled: Boolean = true,
    val isSelected: Boolean = false,
    val isVisible: Boolean = true,
) {
    companion object {
        /**
         * Shared instance, equal to a fresh one: enabled, unselected, visible.
         */
        val Default = ToolbarItemState()
    }
}
