package com.pspdfkit.ui.toolbar;

import androidx.annotation.NonNull;

/**
 * Allows controlling the attaching / detaching of the contextual toolbar.
 */
public interface ToolbarCoordinatorLayoutController {

    /**
     * Called when a contextual toolbar will be added.
     *
     * @param toolbar The new contextual toolbar.
     * @param animate Whether to animate the change or not.
     */
    void displayContextualToolbar(@NonNull ContextualToolbar toolbar, boolean animate);

    /**
     * Called when a contextual toolbar will be removed.
     *
     * @param animate Whether to animate the change or not.
     */
    void removeContextualToolbar(final boolean animate);

    /**
     * Called when the contextual toolbar changes.
     *
     * @param toolbar The contextual toolbar.
     */
    void onContextualToolbarChanged(@NonNull ContextualToolbar toolbar);

    /**
     * Called when the position of a contextual toolbar changes.
     *
     * @param toolbar     The contextual toolbar which changed its position.
     * @param oldPosition The previous position.
     * @param newPosition The new position.
     */
    void onContextualToolbarPositionChanged(@NonNull ContextualToolbar toolbar, @NonNull ToolbarCoordinatorLayout.LayoutParams.Position oldPosition, @NonNull ToolbarCoordinatorLayout.LayoutParams.Position newPosition);

    /**
     * Starts attaching the contextual toolbar to the view hierarchy.
     */
    void attachContextualToolbar();

    /**
     * Starts detaching the contextual toolbar from the view hierarchy.
     */
    void detachContextualToolbar();
}
