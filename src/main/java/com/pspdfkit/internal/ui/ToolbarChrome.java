package com.pspdfkit.internal.ui;

import com.pspdfkit.ui.toolbar.ToolbarDockPosition;

/**
 * Callback interface for interacting with the main toolbar chrome
 * (inset management, visibility toggle).
 */
public interface ToolbarChrome {
    /** Set extra height for the toolbar container. */
    void setMainToolbarExtraHeight(int extraHeight);
    /** Toggle main toolbar UI visibility. */
    void toggleMainToolbarVisibility(boolean visible);
    /** Current toolbar inset. */
    int getToolbarInset();
    /** Current contextual toolbar dock position. */
    ToolbarDockPosition getDisplayedContextualToolbarPosition();
    /** Whether the contextual toolbar is currently draggable. */
    boolean isDisplayedContextualToolbarDraggable();
    /** Whether a contextual toolbar is currently displayed. */
    boolean isDisplayingContextualToolbar();
}
