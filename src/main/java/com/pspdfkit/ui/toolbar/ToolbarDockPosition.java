package com.pspdfkit.ui.toolbar;

/** Where a toolbar is docked on the screen: along its top, or at its left or right side. */
public enum ToolbarDockPosition {
    TOP,
    LEFT,
    RIGHT
}
