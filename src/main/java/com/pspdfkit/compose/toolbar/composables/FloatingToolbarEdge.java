package com.pspdfkit.compose.toolbar.composables;

import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;

public enum FloatingToolbarEdge {
   Top,
   Bottom,
   Start,
   End;

   private static final EnumEntries $ENTRIES = EnumEntriesFactory.b(values());

   public static EnumEntries getEntries() {
      return $ENTRIES;
   }

   /**
    * Only Start and End count as vertical; Top and Bottom do not.
    */
   public final boolean isVertical() {
      boolean vertical;
      if (this != Start && this != End) {
         vertical = false;
      } else {
         vertical = true;
      }

      return vertical;
   }
}
