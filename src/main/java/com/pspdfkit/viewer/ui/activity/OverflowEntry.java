/*
 * Bundles an immutable title, ToolbarIcon and k82 action. All three are set once in the
 * constructor and only read back through getters.
 */
package com.pspdfkit.viewer.ui.activity;

import com.pspdfkit.compose.toolbar.state.ToolbarIcon;

import unnamed.k82;

final class OverflowEntry {
   private final k82 action;
   private final ToolbarIcon icon;
   private final String title;

   public OverflowEntry(String title, ToolbarIcon icon, k82 action) {
      super();
      this.title = title;
      this.icon = icon;
      this.action = action;
   }

   public final k82 getAction() {
      return this.action;
   }

   public final ToolbarIcon getIcon() {
      return this.icon;
   }

   public final String getTitle() {
      return this.title;
   }
}
