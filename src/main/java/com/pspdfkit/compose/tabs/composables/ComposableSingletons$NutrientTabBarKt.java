/*
 * Holds two composable lambdas, each created once in the static initializer with its own key and
 * returned by its getter. The two have identical bodies: each draws the default tab content for
 * the receiving tab scope through NutrientTabBarDefaults.TabContent. Each body first works out
 * whether the scope changed, then either composes or tells the composer to skip to the end of the
 * group.
 */
package com.pspdfkit.compose.tabs.composables;

import unnamed.ComposableBlock;
import unnamed.ComposableLambda3;
import unnamed.ComposeFunction3;
import unnamed.UiComposer;
import unnamed.UiComposerImpl;
import unnamed.UnitValue;

public final class ComposableSingletons$NutrientTabBarKt {
   public static final ComposableSingletons$NutrientTabBarKt INSTANCE = new ComposableSingletons$NutrientTabBarKt();
   private static ComposeFunction3 lambda_1862661114;
   private static ComposeFunction3 lambda_1850924919;

   public static UnitValue invokeLambda1850924919(NutrientTabBarTabScope $this$TabContent, UiComposer $composer, int $changed) {
      return lambda_1850924919$lambda_3($this$TabContent, $composer, $changed);
   }

   public static UnitValue invokeLambda1862661114(NutrientTabBarTabScope $this$TabContent, UiComposer $composer, int $changed) {
      return lambda_1862661114$lambda_0($this$TabContent, $composer, $changed);
   }

   /**
    * If bits 1 and 2 of $changed are both clear, the scope's change state is unknown, so the
    * composer is asked, using changedInstance when bit 8 is set and changed otherwise; the answer
    * is stored as 4 for changed or 2 for unchanged.
    */
   private static final UnitValue lambda_1862661114$lambda_0(NutrientTabBarTabScope $this$TabContent, UiComposer $composer, int $changed) {
      if (($changed & 6) == 0) {
         $changed |= (($changed & 8) == 0 ? ((UiComposerImpl)$composer).changed($this$TabContent) : ((UiComposerImpl)$composer).changedInstance($this$TabContent)) ? 4 : 2;
      }

      // Skipping is possible only when $changed & 0x13 is exactly 18; for example, a $changed of 4
      // gives 0 and always composes.
      boolean notSkippable = ($changed & 0x13) != 18;
      int forceFlag = $changed & 1;
      UiComposerImpl composerImpl = (UiComposerImpl)$composer;
      if (composerImpl.shouldExecute(forceFlag, notSkippable)) {
         // The bits masked by 0xe carry the scope's change state on to TabContent.
         NutrientTabBarDefaults.INSTANCE.TabContent($this$TabContent, null, null, composerImpl, $changed & 0xe | 0xc00, 6);
         return UnitValue.INSTANCE;
      } else {
         composerImpl.skipToGroupEnd();
         return UnitValue.INSTANCE;
      }
   }

   /**
    * Same logic as the lambda above, kept under a different key.
    */
   private static final UnitValue lambda_1850924919$lambda_3(NutrientTabBarTabScope $this$TabContent, UiComposer $composer, int $changed) {
      if (($changed & 6) == 0) {
         $changed |= (($changed & 8) == 0 ? ((UiComposerImpl)$composer).changed($this$TabContent) : ((UiComposerImpl)$composer).changedInstance($this$TabContent)) ? 4 : 2;
      }

      boolean notSkippable = ($changed & 0x13) != 18;
      int forceFlag = $changed & 1;
      UiComposerImpl composerImpl = (UiComposerImpl)$composer;
      if (composerImpl.shouldExecute(forceFlag, notSkippable)) {
         NutrientTabBarDefaults.INSTANCE.TabContent($this$TabContent, null, null, composerImpl, $changed & 0xe | 0xc00, 6);
         return UnitValue.INSTANCE;
      } else {
         composerImpl.skipToGroupEnd();
         return UnitValue.INSTANCE;
      }
   }

   /**
    * Both getters return the instances built in the static initializer, never a new one.
    */
   public final ComposeFunction3 getLambda$1862661114$sdk_nutrient() {
      return lambda_1862661114;
   }

   public final ComposeFunction3 getLambda$1850924919$sdk_nutrient() {
      return lambda_1850924919;
   }

   static {
      ComposableBlock block = new ComposableBlock((byte) 3);
      lambda_1862661114 = new ComposableLambda3(1862661114, false, block);
      block = new ComposableBlock((byte) 4);
      lambda_1850924919 = new ComposableLambda3(1850924919, false, block);
   }
}
