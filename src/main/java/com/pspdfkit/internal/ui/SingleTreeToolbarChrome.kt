package com.pspdfkit.internal.ui

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.internal.ui.insets.DocumentChromeInsets
import com.pspdfkit.jetpack.compose.toolbar.toDockPosition
import com.pspdfkit.ui.toolbar.ToolbarDockPosition
import kotlin.math.roundToInt

/**
 * Single-compose-tree [ToolbarChrome]: every contextual toolbar query is derived from the
 * actively-rendered [ContextualToolbarState] (enablement-aware, position-accurate against the
 * render-time [effectivePosition]).
 */
internal class SingleTreeToolbarChrome(
    private val coordinator: ToolbarCoordinator,
    private val isDefaultToolbarEnabled: Boolean,
    private val statusBarInsetPx: () -> Int,
    private val isRtl: () -> Boolean,
    private val onToggleMainToolbarVisibility: (Boolean) -> Unit,
    /** Position the contextual toolbar is rendered at, or null to use the state's own position.
     *  Read lazily. */
    private val effectivePosition: () -> ToolbarPosition? = { null },
    /** Whether the default contextual toolbar is enabled; when it is not, no contextual toolbar
     *  state is reported. */
    private val isDefaultContextualToolbarEnabled: Boolean = true,
    private val mainToolbarHeightPx: () -> Int,
) : ToolbarChrome {
    /** The contextual toolbar state that is rendered: null when no state is supplied or the
     *  default contextual toolbar is disabled. This one gate feeds [renderedContextualPosition]
     *  and the displayed/draggable queries so they can never disagree with each other. */
    private fun renderedContextualToolbarState(): ContextualToolbarState? =
        if (!isDefaultContextualToolbarEnabled) {
            // With the default contextual toolbar disabled, any state the coordinator holds is
            // ignored, so displayed and draggable are false and the position is null.
            null
        } else {
            // Read on every call rather than cached, so each query sees the coordinator's current
            // state.
            coordinator.contextualToolbar.value
        }

    /** The position the contextual toolbar is rendered at ([effectivePosition], else the rendered
     *  state's own position). Null exactly when no contextual toolbar is rendered. */
    private fun renderedContextualPosition(): ToolbarPosition? =
        renderedContextualToolbarState()?.let { effectivePosition() ?: it.position }

    // True exactly when renderedContextualPosition() is non-null, since both come from the same
    // gate.
    override fun isDisplayingContextualToolbar(): Boolean =
        renderedContextualToolbarState() != null

    // A missing state counts as not draggable because null is not equal to true.
    override fun isDisplayedContextualToolbarDraggable(): Boolean =
        renderedContextualToolbarState()?.isDraggable == true

    /** Side-aware dock position of the displayed contextual toolbar; null when none is displayed. */
    override fun getDisplayedContextualToolbarPosition(): ToolbarDockPosition? =
        renderedContextualPosition()?.toDockPosition(isRtl())

    /** The top strip inset, rounded to whole pixels. */
    override fun getToolbarInset(): Int =
        DocumentChromeInsets.topStrip(statusBarInsetPx(), isDefaultToolbarEnabled, mainToolbarHeightPx()).roundToInt()

    // No-op in the single-tree path.
    override fun setMainToolbarExtraHeight(extraHeight: Int) = Unit

    // The requested visibility is passed to the callback unchanged; unlike the extra height, this
    // is not a no-op.
    override fun toggleMainToolbarVisibility(visible: Boolean) {
        onToggleMainToolbarVisibility(visible)
    }
}
