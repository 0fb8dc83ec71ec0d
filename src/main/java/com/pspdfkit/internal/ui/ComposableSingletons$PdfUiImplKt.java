/*
 * Holds one static composable lambda, built once when the class loads, whose content only decides
 * whether its group is skipped. The getter hands out that same instance on every call, so callers
 * share one object.
 */
package com.pspdfkit.internal.ui;

import org.jetbrains.annotations.NotNull;

import unnamed.ComposableLambda3;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.Function2;
import unnamed.Unit;

public final class ComposableSingletons$PdfUiImplKt {
   @NotNull
   public static final ComposableSingletons$PdfUiImplKt INSTANCE = new ComposableSingletons$PdfUiImplKt();
   @NotNull
   private static Function2 lambda$_1863123520 = new ComposableLambda3(-1863123520, false, ComposableSingletons$PdfUiImplKt::lambda$_1863123520$lambda$0);

   // Empty composable content: only skips the group when it need not run.
   private static final Unit lambda$_1863123520$lambda$0(Composer composer, int changed) {
      // Worked example: changed = 2 gives parametersChanged false and flags 0, and changed = 1
      // gives parametersChanged true and flags 1.
      boolean parametersChanged = (changed & 3) != 2;
      int flags = changed & 1;
      ComposerImpl composerImpl = (ComposerImpl) composer;
      if (!composerImpl.shouldExecute(flags, parametersChanged)) {
         composerImpl.skipToGroupEnd();
      }
      return Unit.INSTANCE;
   }

   private ComposableSingletons$PdfUiImplKt() {
   }

   @NotNull
   public final Function2 getLambda$_1863123520$sdk_nutrient() {
      return lambda$_1863123520;
   }
}
