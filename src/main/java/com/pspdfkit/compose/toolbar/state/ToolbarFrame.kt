package com.pspdfkit.compose.toolbar.state

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/**
 * Frame-level appearance and behavior configuration for a toolbar.
 *
 * @property isVisible Controls whether the toolbar is visible or hidden.
 * @property height The height of the toolbar in density-independent pixels (dp). Defaults to 56 dp.
 * @property position Current docked position (top/bottom).
 * @property title Optional title text.
 * @property navigationIcon Leading/navigation icon configuration.
 * @property navigationContentDescription Accessibility description for the navigation button.
 * @property insets Insets policy for the toolbar.
 */
@Immutable
public data class ToolbarFrame(
    val isVisible: Boolean = true,
    val height: Dp = Dp(56.0f),
    val position: ToolbarPosition = ToolbarPosition.Top,
    val title: String? = null,
    val navigationIcon: ToolbarIcon = ToolbarIcon.None,
    val navigationContentDescription: String? = null,
    val insets: ToolbarInsets = ToolbarInsets.StatusBars,
) {

    /**
     * Default is ToolbarFrame() with every default: visible, 56 dp tall, docked at top, no title
     * or navigation icon, and status-bar insets. As a data class, any frame holding those same
     * values compares equal to it.
     */
    public companion object {
        /**
         * Default toolbar frame configuration with standard height and position.
         */
        public val Default: ToolbarFrame = ToolbarFrame()
    }
}
