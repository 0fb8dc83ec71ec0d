/*
 * Implements NutrientContextualToolbarScope by holding one fixed state and passing every
 * dispatched action unchanged to the onDispatch callback.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ContextualToolbarState;
import com.pspdfkit.compose.toolbar.state.ToolbarAction;

import kotlin.jvm.functions.Function1;

final class ContextualToolbarScopeImpl implements NutrientContextualToolbarScope {
   private final ContextualToolbarState state;
   private final Function1 onDispatch;

   public ContextualToolbarScopeImpl(ContextualToolbarState state, Function1 onDispatch) {
      // The getClass calls throw NullPointerException on a null argument before anything is
      // stored.
      state.getClass();
      onDispatch.getClass();
      this.state = state;
      this.onDispatch = onDispatch;
   }

   @Override
   public void dispatch(ToolbarAction action) {
      // The action gets the same null check, and nothing is queued or filtered before the callback
      // runs.
      action.getClass();
      this.onDispatch.invoke(action);
   }

   @Override
   public ContextualToolbarState getState() {
      return this.state;
   }
}
