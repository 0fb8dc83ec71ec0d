package com.pspdfkit.compose.ui;

import j8.a_2;

/**
 * Item of a popup menu.
 */
public interface PopupMenuItem {
    /**
     * Returns item text
     */
    String getText();

    /**
     * Returns action to be called when menu is clicked
     */
    a_2 getAction();
}
