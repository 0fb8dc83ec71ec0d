/*
 * Adapts one CreationAction to a two-argument invoke whose stored flag picks the output. Flag 0
 * calls CreateDocumentFabKt.creationActionLabel, and any other flag calls creationActionIcon. Both
 * receive the composer cast to do0 and the change value cast to Integer.
 */
package com.pspdfkit.viewer.ui.activity;

import unnamed.a92;
import unnamed.do0;

public final class CreationActionFunction implements a92 {
   public final byte $$delegatingFlag;
   public final CreationAction action;

   public CreationActionFunction(CreationAction action, byte flag) {
      this.$$delegatingFlag = flag;
      this.action = action;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      switch (this.$$delegatingFlag) {
         case 0:
            return CreateDocumentFabKt.creationActionLabel(this.action, (do0)composer, (Integer)changed);
         default:
            return CreateDocumentFabKt.creationActionIcon(this.action, (do0)composer, (Integer)changed);
      }
   }
}
