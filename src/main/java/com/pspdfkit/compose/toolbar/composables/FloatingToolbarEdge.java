/*
 * The four edges a floating toolbar can sit on. Start and End report vertical, while Top and
 * Bottom report horizontal.
 */
package com.pspdfkit.compose.toolbar.composables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum FloatingToolbarEdge {
   Top,
   Bottom,
   Start,
   End;

   /**
    * Built once from values() when the class loads; getEntries returns this same list.
    */
   private static final EnumEntries<FloatingToolbarEdge> $ENTRIES = EnumEntriesKt.enumEntries(values());

   public static EnumEntries<FloatingToolbarEdge> getEntries() {
      return $ENTRIES;
   }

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
