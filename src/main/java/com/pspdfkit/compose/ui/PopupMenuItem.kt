package com.pspdfkit.compose.ui

/**
 * Item of a popup menu.
 */
interface PopupMenuItem {
    /** The item's text. */
    val text: String

    /** The action called when the item is clicked. */
    val action: () -> Unit
}
