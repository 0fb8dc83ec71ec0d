/*
 * Holds one composable lambda, built once in a static field with a fixed group key and handed out
 * by its getter; SettingsBottomSheetKt passes that lambda into SettingsView. The static body draws
 * SettingsTitle or skips.
 */
package io.nutrient.internal.ui.settings;

import unnamed.ComposableLambda3;
import unnamed.ComposeNodeKey;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.Unit;

public final class ComposableSingletons$SettingsBottomSheetKt {
   public static final ComposableSingletons$SettingsBottomSheetKt INSTANCE = new ComposableSingletons$SettingsBottomSheetKt();
   private static Function2 settingsTitleLambda = new ComposableLambda3(-1335592120, false, new ComposeNodeKey((byte)13));

   // Entry point used by the generated lambda class.
   public static Unit invokeSettingsTitleBody(Composer composer, int changed) {
      return settingsTitleBody(composer, changed);
   }

   private static final Unit settingsTitleBody(Composer composer, int changed) {
      ComposerImpl composerImpl = (ComposerImpl)composer;
      // The composer decides from the force bit and from whether the low two bits of changed
      // differ from 2. When it declines, skipToGroupEnd keeps the title composed earlier.
      if (composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
         SettingsUiComponentsKt.SettingsTitle(composerImpl, 0);
      } else {
         composerImpl.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }

   public final Function2 getLambda$_1335592120$sdk_nutrient() {
      return settingsTitleLambda;
   }
}
