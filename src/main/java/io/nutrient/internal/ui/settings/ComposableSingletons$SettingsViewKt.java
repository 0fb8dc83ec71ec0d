/*
 * Holds one remembered four-argument composable lambda for a settings item. Its body only forwards
 * to the supplied content lambda, passing along that parameter's change flags, and skips when the
 * composer allows it.
 */
package io.nutrient.internal.ui.settings;

import com.pspdfkit.configuration.settings.SettingsMenuItemType;

import unnamed.ComposableLambda3;
import unnamed.ComposeFunction4;
import unnamed.ComposeLambdaKey;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.Unit;

public final class ComposableSingletons$SettingsViewKt {
   public static final ComposableSingletons$SettingsViewKt INSTANCE = new ComposableSingletons$SettingsViewKt();
   private static ComposeFunction4 settingsItemLambda = new ComposableLambda3(339736017, false, new ComposeLambdaKey((byte)1));

   // Entry point used by the generated lambda class.
   public static Unit invokeSettingsItemBody(SettingsMenuItemType item, Function2 content, Composer composer, int changed) {
      return settingsItemBody(item, content, composer, changed);
   }

   private static final Unit settingsItemBody(SettingsMenuItemType item, Function2 content, Composer composer, int changed) {
      int dirty = changed;
      // Bits 4–5 carry the content parameter's state. If the caller left them empty, the composer
      // compares the instance and records 32 for changed or 16 for same.
      if ((changed & 48) == 0) {
         dirty = changed | (((ComposerImpl)composer).changedInstance(content) ? 32 : 16);
      }

      ComposerImpl composerImpl = (ComposerImpl)composer;
      // Mask 145 covers the force bit, bit 4 and bit 7. The body may skip only when the masked
      // value is 144, meaning content is reported as same (16) together with bit 128 from the
      // caller.
      if (composerImpl.shouldExecute(dirty & 1, (dirty & 145) != 144)) {
         // Shifting right by 3 and masking with 14 moves content's flags into the first parameter
         // slot of its own call: dirty 32 gives 4, dirty 16 gives 2.
         content.invoke(composerImpl, dirty >> 3 & 14);
      } else {
         composerImpl.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }

   public final ComposeFunction4 getLambda$339736017$sdk_nutrient() {
      return settingsItemLambda;
   }
}
