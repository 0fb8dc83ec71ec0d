/*
 * Supplies the key for each grid position: it looks up the list entry at that index and hands both
 * the index and the entry to the captured key function, returning whatever that function returns.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import java.util.List;

import unnamed.Function2;
import unnamed.Function1;

public final class StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$1 implements Function1 {
   final Function2 $key;
   final List $items;

   public StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$1(Function2 $key, List $items) {
      this.$key = $key;
      this.$items = $items;
   }

   public final Object invoke(int index) {
      // An index outside the captured list throws from List.get before the key function is
      // reached.
      return this.$key.invoke(index, this.$items.get(index));
   }

   @Override
   public Object invoke(Object value) {
      // Generic entry point: it unboxes the index from any Number and throws ClassCastException
      // for other types.
      return this.invoke(((Number)value).intValue());
   }
}
