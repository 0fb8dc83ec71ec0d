/*
 * Holds one composable lambda that is created once in the static initializer and returned by the
 * getter. The lambda draws the default tab close button for the receiving tab scope, and it skips
 * that work when Compose reports that nothing changed.
 */
package com.pspdfkit.compose.tabs.composables;

import unnamed.ComposableBlock;
import unnamed.ComposableLambda3;
import unnamed.ComposeFunction3;
import unnamed.UiComposer;
import unnamed.UiComposerImpl;
import unnamed.UnitValue;

public final class ComposableSingletons$NutrientTabBarDefaultsKt {
   public static final ComposableSingletons$NutrientTabBarDefaultsKt INSTANCE = new ComposableSingletons$NutrientTabBarDefaultsKt();
   private static ComposeFunction3 lambda_448278811;

   public static UnitValue invokeLambda448278811(NutrientTabBarTabScope $this$CloseButton, UiComposer $composer, int $changed) {
      return lambda_448278811$lambda_0($this$CloseButton, $composer, $changed);
   }

   private static final UnitValue lambda_448278811$lambda_0(NutrientTabBarTabScope $this$CloseButton, UiComposer $composer, int $changed) {
      // When the caller has not reported whether the scope changed, the composer is asked
      // (changedInstance if bit 8 is set), and the result is recorded as 4 for changed or 2 for
      // unchanged.
      if (($changed & 6) == 0) {
         $changed |= (($changed & 8) == 0 ? ((UiComposerImpl)$composer).changed($this$CloseButton) : ((UiComposerImpl)$composer).changedInstance($this$CloseButton)) ? 4 : 2;
      }

      // Work can be skipped only when the masked bits equal 18; for example 18 & 0x13 = 18, while
      // 20 & 0x13 = 16, which forces execution.
      boolean notSkippable = ($changed & 0x13) != 18;
      int forceFlag = $changed & 1;
      UiComposerImpl composerImpl = (UiComposerImpl)$composer;
      if (composerImpl.shouldExecute(forceFlag, notSkippable)) {
         // The mask 0xe passes the scope's change bits, worked out above, on to CloseButton.
         NutrientTabBarDefaults.INSTANCE.CloseButton_jgcpOPg($this$CloseButton, null, null, null, 0L, 0.0F, composerImpl, $changed & 0xe | 0x180000, 62);
         return UnitValue.INSTANCE;
      } else {
         composerImpl.skipToGroupEnd();
         return UnitValue.INSTANCE;
      }
   }

   /**
    * Always returns the same instance, created once in the static initializer.
    */
   public final ComposeFunction3 getLambda$448278811$sdk_nutrient() {
      return lambda_448278811;
   }

   static {
      ComposableBlock block = new ComposableBlock((byte) 2);
      lambda_448278811 = new ComposableLambda3(448278811, false, block);
   }
}
