/*
 * Remembers a NutrientTabBarDragState across recompositions and turns the hot zone and the maximum
 * scroll step into pixels using the current density.
 */
package com.pspdfkit.compose.tabs.composables;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

public final class NutrientTabBarDragStateKt {
   private static final float AutoScrollHotZone;
   private static final float AutoScrollMaxStepPerFrame;

   static {
      // Both values are multiplied by Density.getDensity, so at a density of 2.5 they become 120
      // px and 40 px.
      AutoScrollHotZone = 48.0F;
      AutoScrollMaxStepPerFrame = 16.0F;
   }

   public static final NutrientTabBarDragState rememberNutrientTabBarDragState(LazyListState listState, Composer $composer, int $changed) {
      Composer composerImpl = $composer;
      Density density = composerImpl.consume(CompositionLocalsKt.getLocalDensity());
      // A new state is built when the list state is reported or found to have changed, or when the
      // density changes; any drag in progress is lost.
      boolean invalid = (($changed & 0xe ^ 6) > 4 && composerImpl.changed(listState) || ($changed & 6) == 4) | composerImpl.changed(density);
      Object value = composerImpl.rememberedValue();
      if (invalid || value == Composer.Companion.getEmpty()) {
         value = new NutrientTabBarDragState(listState, density.getDensity() * AutoScrollHotZone, density.getDensity() * AutoScrollMaxStepPerFrame);
         composerImpl.updateRememberedValue(value);
      }

      return (NutrientTabBarDragState)value;
   }
}
