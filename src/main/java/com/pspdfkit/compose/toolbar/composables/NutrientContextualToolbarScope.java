/*
 * Contract for reading a ContextualToolbarState and dispatching ToolbarAction values;
 * ContextualToolbarScopeImpl fulfils it with a callback.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;

public interface NutrientContextualToolbarScope {
   void dispatch(ToolbarAction action);

   ContextualToolbarState getState();
}
