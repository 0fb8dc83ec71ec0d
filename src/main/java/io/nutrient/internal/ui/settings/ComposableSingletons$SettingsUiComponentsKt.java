/*
 * Holds one composable lambda, built once in a static field with its own group key and exposed
 * through a getter, whose body emits no UI of its own.
 */
package io.nutrient.internal.ui.settings;

import unnamed.ComposableLambda3;
import unnamed.ComposeNodeKey;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.Unit;

public final class ComposableSingletons$SettingsUiComponentsKt {
   public static final ComposableSingletons$SettingsUiComponentsKt INSTANCE = new ComposableSingletons$SettingsUiComponentsKt();
   private static Function2 uiComponentsLambda = new ComposableLambda3(-1056113078, false, new ComposeNodeKey((byte)14));

   // Entry point used by the generated lambda class.
   public static Unit invokeUiComponentsBody(Composer composer, int changed) {
      return uiComponentsBody(composer, changed);
   }

   private static final Unit uiComponentsBody(Composer composer, int changed) {
      ComposerImpl composerImpl = (ComposerImpl)composer;
      // Same skip test as the other singleton bodies. When execution is allowed nothing is
      // composed, so the lambda acts as empty content.
      if (!composerImpl.shouldExecute(changed & 1, (changed & 3) != 2)) {
         composerImpl.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   public final Function2 getLambda$_1056113078$sdk_nutrient() {
      return uiComponentsLambda;
   }
}
