/*
 * Pairs StateFlows for whether search is active and for its state with the actions that drive it.
 */
package com.pspdfkit.compose.search;

import kotlinx.coroutines.flow.StateFlow;

public interface ToolbarSearchSession {
   StateFlow<Boolean> isActive();

   StateFlow<InlineSearchState> getState();

   InlineSearchActions getActions();
}
