/*
 * Pairs an optional toolbar icon with an optional content description.
 */
package com.pspdfkit.internal.jetpack.compose

import com.pspdfkit.compose.toolbar.state.ToolbarIcon

internal data class PendingToolbarNavigationIcon(val icon: ToolbarIcon?, val contentDescription: String?)
