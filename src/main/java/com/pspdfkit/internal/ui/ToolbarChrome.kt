package com.pspdfkit.internal.ui

import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarPosition

/** The top strip height with [gridInsetTop] subtracted, floored at zero. */
internal fun correctedTopStripPx(newTopStrip: Int, gridInsetTop: Int): Int =
    maxOf(newTopStrip - gridInsetTop, 0)

/** Main content padding for the single-tree root. Null means no single-tree status-bar padding. */
internal fun singleTreeContentTopPaddingPx(
    disableDefaultToolbar: Boolean,
    isSingleTree: Boolean,
    statusBarInsetAppliedAtTop: Boolean,
    statusBarInsetPx: Int,
): Int? =
    if (disableDefaultToolbar) {
        // A disabled default toolbar wins over the other flags.
        null
    } else if (!isSingleTree) {
        // Outside the single tree there is no status-bar padding at all.
        null
    } else if (statusBarInsetAppliedAtTop) {
        // The status bar inset is applied at the top: pad by the full inset.
        statusBarInsetPx
    } else {
        // Zero, not null: single-tree padding still applies but adds nothing when the inset is not
        // at the top.
        0
    }

/** Whether the contextual toolbar is on top, using [renderedPosition] if given, else the state's
 *  own position; false without a state. */
internal fun ContextualToolbarState?.contextualToolbarOnTop(
    renderedPosition: ToolbarPosition? = null,
): Boolean = this != null && (renderedPosition ?: this.position) == ToolbarPosition.Top
