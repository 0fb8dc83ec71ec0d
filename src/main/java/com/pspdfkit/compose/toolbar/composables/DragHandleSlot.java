/*
 * Holds one observable offset, starting at Offset(0L), that callers read and write as a packed
 * long. The getter unwraps the current Offset and the setter stores a new one.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.LazyGridComposable;
import unnamed.Offset;
import unnamed.Owner;

public final class DragHandleSlot {
   public static final int $stable = 0;
   private final Owner centerInPillState = LazyGridComposable.d(new Offset(0L));

   public final long getCenterInPill_F1C5BW0() {
      return ((Offset)this.centerInPillState.getValue()).a;
   }

   public final void setCenterInPill_k_4lQ0M(long center) {
      this.centerInPillState.setValue(new Offset(center));
   }
}
