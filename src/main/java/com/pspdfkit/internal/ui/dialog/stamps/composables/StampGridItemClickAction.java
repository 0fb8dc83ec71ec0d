/*
 * A no-argument click action for one grid cell. Each call forwards the captured item to the
 * captured item-click callback and returns Unit. The cell drawer keeps one instance per cell as a
 * remembered value.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import unnamed.ComposeFunction1;
import unnamed.Function1;
import unnamed.Unit;

final class StampGridItemClickAction implements ComposeFunction1 {
   final Function1 $onItemClick;
   final StampPickerItem $pickerItem;

   public StampGridItemClickAction(Function1 onItemClick, StampPickerItem $pickerItem) {
      this.$onItemClick = onItemClick;
      this.$pickerItem = $pickerItem;
   }

   @Override
   public Object invoke() {
      // The generic entry point delegates to invoke_2 and then always returns Unit.
      this.invoke_2();
      return Unit.INSTANCE;
   }

   public final void invoke_2() {
      // Every click passes the same captured item; the result of the callback is dropped.
      this.$onItemClick.invoke(this.$pickerItem);
   }
}
