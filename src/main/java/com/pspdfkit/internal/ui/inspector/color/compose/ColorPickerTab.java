/*
 * Lists the color picker's two tabs, palette and custom, with an entries list built once from
 * values().
 */
package com.pspdfkit.internal.ui.inspector.color.compose;

import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;

public enum ColorPickerTab {
   PALETTE,
   CUSTOM;

   private static final EnumEntries $ENTRIES = EnumEntriesFactory.create(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }
}
