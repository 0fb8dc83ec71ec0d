/*
 * Supplies the span for each grid position: it calls the captured span function with the scope,
 * the index and the list entry at that index, then takes the packed long out of the GridItemSpan
 * it returns. The generic entry point boxes that long back into a new GridItemSpan for the caller.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import java.util.List;

import unnamed.Function2;
import unnamed.Function3;
import unnamed.GridItemSpan;
import unnamed.LazyGridItemSpanScope;

public final class StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$2 implements Function2 {
   final Function3 $span;
   final List $items;

   public StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$2(Function3 $span, List $items) {
      this.$span = $span;
      this.$items = $items;
   }

   @Override
   public Object invoke(Object p1, Object p2) {
      // The argument order is scope first, index second; the index must be a Number.
      long invoke___orMbw = this.invoke___orMbw((LazyGridItemSpanScope)p1, ((Number)p2).intValue());
      return new GridItemSpan(invoke___orMbw);
   }

   public final long invoke___orMbw(LazyGridItemSpanScope $this$null, int index) {
      // The span function must return a GridItemSpan, or the cast throws.
      return ((GridItemSpan)this.$span.invoke($this$null, index, this.$items.get(index))).packedValue;
   }
}
