/*
 * Supplies the content type for each grid position: it reads the list entry at that index and
 * returns null for every index.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import java.util.List;

import unnamed.Function1;

public final class StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$3 implements Function1 {
   final List $items;

   public StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$3(List $items) {
      this.$items = $items;
   }

   public final Object invoke(int index) {
      // The result is discarded, but the lookup still throws for an index outside the list.
      this.$items.get(index);
      return null;
   }

   @Override
   public Object invoke(Object value) {
      return this.invoke(((Number)value).intValue());
   }
}
