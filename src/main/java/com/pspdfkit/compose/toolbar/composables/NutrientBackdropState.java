/*
 * Pairs a source nd2 and a blurred nd2, both required non-null, with a hasContent flag that starts
 * false.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.nd2;

public final class NutrientBackdropState {
   public static final int $stable = 0;
   private final nd2 blurred;
   private boolean hasContent;
   private final nd2 source;

   public NutrientBackdropState(nd2 source, nd2 blurred) {
      source.getClass();
      blurred.getClass();
      this.source = source;
      this.blurred = blurred;
   }

   public final nd2 getBlurred$sdk_nutrient() {
      return this.blurred;
   }

   public final boolean getHasContent$sdk_nutrient() {
      return this.hasContent;
   }

   public final nd2 getSource$sdk_nutrient() {
      return this.source;
   }

   /**
    * Nothing in this class resets hasContent, so it stays true after the first call.
    */
   public final void onRecorded$sdk_nutrient() {
      this.hasContent = true;
   }
}
