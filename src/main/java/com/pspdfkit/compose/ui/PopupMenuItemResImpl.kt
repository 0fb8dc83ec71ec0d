/*
 * A menu item whose label comes from an Android string resource, resolved through the given
 * context.
 */
package com.pspdfkit.compose.ui

import android.content.Context

import androidx.annotation.StringRes
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable

/**
 * Popup menu item implementation with a resource text.
 */
@Immutable
@Stable
internal data class PopupMenuItemResImpl(
    val context: Context,
    @StringRes val textId: Int,
    override val action: () -> Unit,
) : PopupMenuItem {
    /**
     * The string is resolved once, at construction, so the label does not change if the resources
     * change later.
     */
    override val text: String = context.getString(textId)
}
