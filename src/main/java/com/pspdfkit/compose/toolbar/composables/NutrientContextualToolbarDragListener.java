/*
 * Callbacks for the start of a drag, each dx/dy step, and its end.
 */
package com.pspdfkit.compose.toolbar.composables;

public interface NutrientContextualToolbarDragListener {
   void onDragged(float dx, float dy);

   void onDragEnded();

   void onDragStarted();
}
