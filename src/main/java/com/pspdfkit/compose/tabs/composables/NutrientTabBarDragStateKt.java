package com.pspdfkit.compose.tabs.composables;

import unnamed.ComposerSentinel;
import unnamed.CompositionLocalKey;
import unnamed.CompositionLocals;
import unnamed.DensityConverter;
import unnamed.ScrollableListState;
import unnamed.UiComposer;
import unnamed.UiComposerImpl;

public final class NutrientTabBarDragStateKt {
   private static final float AutoScrollHotZone;
   private static final float AutoScrollMaxStepPerFrame;

   static {
      // Converted to pixels with the current density when the state is created.
      AutoScrollHotZone = 48.0F;
      AutoScrollMaxStepPerFrame = 16.0F;
   }

   public static final NutrientTabBarDragState rememberNutrientTabBarDragState(ScrollableListState listState, UiComposer $composer, int $changed) {
      CompositionLocalKey densityKey = CompositionLocals.localDensity;
      UiComposerImpl composerImpl = (UiComposerImpl)$composer;
      DensityConverter density = (DensityConverter)composerImpl.consume(densityKey);
      // The bitwise | always runs the density check, even when listState already invalidates. A 4
      // in the caller's flags counts as changed without asking the composer.
      boolean invalid = (($changed & 0xe ^ 6) > 4 && composerImpl.changed(listState) || ($changed & 6) == 4) | composerImpl.changed(density);
      Object value = composerImpl.rememberedValue();
      // A new listState or density builds a fresh state, which drops any drag in progress.
      if (invalid || value == ComposerSentinel.EMPTY) {
         value = new NutrientTabBarDragState(listState, density.toPx(AutoScrollHotZone), density.toPx(AutoScrollMaxStepPerFrame));
         composerImpl.updateRememberedValue(value);
      }

      return (NutrientTabBarDragState)value;
   }
}
