/*
 * Forwards contextual-toolbar drag events to a ToolbarDragChromeState and then, if one was given,
 * to a caller's listener. The chrome state always sees each event before the delegate does. The
 * bar centre is read lazily through barCenter only when a drag starts.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.dx3;
import unnamed.k82;

public final class ScaffoldDragListener implements NutrientContextualToolbarDragListener {
    public static final int $stable = 8;
    /**
     * Receives every drag event, always ahead of the delegate.
     */
    private final ToolbarDragChromeState chrome;
    private final k82 barCenter;
    /**
     * May be null, in which case events stop at chrome.
     */
    private final NutrientContextualToolbarDragListener delegate;

    public ScaffoldDragListener(ToolbarDragChromeState chrome, k82 barCenter,
            NutrientContextualToolbarDragListener delegate) {
        this.chrome = chrome;
        this.barCenter = barCenter;
        this.delegate = delegate;
    }

    @Override // com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarDragListener
    public void onDragEnded() {
        this.chrome.onDragEnded();
        NutrientContextualToolbarDragListener nutrientContextualToolbarDragListener = this.delegate;
        if (nutrientContextualToolbarDragListener != null) {
            nutrientContextualToolbarDragListener.onDragEnded();
        }
    }

    @Override // com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarDragListener
    public void onDragStarted() {
        // barCenter is invoked at the moment the drag starts, so the chrome gets the centre at
        // that time rather than at construction. Its dx3 field a is what gets passed.
        this.chrome.onDragStarted_k_4lQ0M(((dx3) this.barCenter.invoke()).a);
        NutrientContextualToolbarDragListener nutrientContextualToolbarDragListener = this.delegate;
        if (nutrientContextualToolbarDragListener != null) {
            nutrientContextualToolbarDragListener.onDragStarted();
        }
    }

    @Override // com.pspdfkit.compose.toolbar.composables.NutrientContextualToolbarDragListener
    public void onDragged(float deltaX, float deltaY) {
        this.chrome.onDragged(deltaX, deltaY);
        NutrientContextualToolbarDragListener nutrientContextualToolbarDragListener = this.delegate;
        if (nutrientContextualToolbarDragListener != null) {
            nutrientContextualToolbarDragListener.onDragged(deltaX, deltaY);
        }
    }
}
