package com.pspdfkit.compose.ui

import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

/**
 * Popup menu item implementation with a string text.
 */
@Immutable
@Stable
internal data class PopupMenuItemImpl(
    override val text: String,
    override val action: () -> Unit,
) : PopupMenuItem
