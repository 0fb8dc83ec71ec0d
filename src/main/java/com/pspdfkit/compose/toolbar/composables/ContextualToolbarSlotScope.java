/*
 * Read-only view of a slot's drag listener, its effective ToolbarPosition and whether side docking
 * is available.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ToolbarPosition;

public interface ContextualToolbarSlotScope {
   NutrientContextualToolbarDragListener getDragListener();

   ToolbarPosition getEffectivePosition();

   boolean getSideDockAvailable();
}
