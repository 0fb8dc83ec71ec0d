package com.pspdfkit.compose.search;

import unnamed.ValueStream;

/**
 * Exposes search activity and state as streams, plus actions that act on them.
 */
public interface ToolbarSearchSession {
   ValueStream isActive();

   ValueStream getState();

   InlineSearchActions getActions();
}
