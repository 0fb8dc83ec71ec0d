/*
 * Holds a single composable lambda that is created once at class load and handed to every caller
 * by the getter, plus callLambda, which runs the empty composable body directly.
 */
package com.pspdfkit.jetpack.compose.toolbar;

import unnamed.ComposableLambda3;
import unnamed.ComposableLambdaDispatcher;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.Unit;

public final class ComposableSingletons$NutrientToolbarsHostKt {
   public static final ComposableSingletons$NutrientToolbarsHostKt INSTANCE = new ComposableSingletons$NutrientToolbarsHostKt();
   private static Function2 _lambda$_1630041799;

   static {
      ComposableLambdaDispatcher dispatcher = new ComposableLambdaDispatcher((byte) 6);
      // The key -1630041799 identifies this lambda to the composer, and false leaves it untracked.
      _lambda$_1630041799 = new ComposableLambda3(-1630041799, false, dispatcher);
   }

   public static Unit callLambda(Composer it, int changed) {
      return lambda__1630041799$lambda$0(it, changed);
   }

   // Empty composable content; it only skips its group when nothing changed.
   private static final Unit lambda__1630041799$lambda$0(Composer it, int changed) {
      // The body runs unless these two bits read exactly 2; with changed 3, for example, 3 & 3 is
      // 3, so shouldRun is true.
      boolean shouldRun = (changed & 3) != 2;
      ComposerImpl composerImpl = (ComposerImpl) it;
      if (!composerImpl.shouldExecute(changed & 1, shouldRun)) {
         composerImpl.skipToGroupEnd();
      }

      return Unit.INSTANCE;
   }

   public final Function2 getLambda$_1630041799$sdk_nutrient() {
      return _lambda$_1630041799;
   }
}
