/*
 * Draws one cell of the standard stamp grid. For each index it records whether the scope or the
 * index changed, then either skips the whole group or draws the stamp at that index. A drawn cell
 * gets padding from the picker values, a click handler and a test tag. The click handler is kept
 * as a remembered value and rebuilt only when the callback or the item changes.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import io.nutrient.internal.ui.utils.modifier.CustomisedDebugTagKt;

import java.util.List;

import unnamed.ClickableModifiers;
import unnamed.ComposeFunction1;
import unnamed.Composer;
import unnamed.ComposerImpl;
import unnamed.ComposerSentinel;
import unnamed.Function1;
import unnamed.Function4;
import unnamed.LazyGridItemScope;
import unnamed.Modifier;
import unnamed.ModifierCompanion;
import unnamed.PaddingModifiers;
import unnamed.Unit;

public final class StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$4 implements Function4 {
   final List $items;
   final StampPickerValues $pickerValues$inlined;
   final Function1 $onItemClick$inlined;

   public StampGridComposableKt$StampGridComposable$lambda$2$0$1$0$0$$inlined$itemsIndexed$default$4(List $items, StampPickerValues $pickerValues, Function1 $onItemClick) {
      this.$items = $items;
      this.$pickerValues$inlined = $pickerValues;
      this.$onItemClick$inlined = $onItemClick;
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3, Object p4) {
      this.invoke((LazyGridItemScope)p1, ((Number)p2).intValue(), (Composer)p3, ((Number)p4).intValue());
      return Unit.INSTANCE;
   }

   public final void invoke(LazyGridItemScope $this$items, int index, Composer $composer, int $changed) {
      int $dirty;
      // When the caller's two bits for the scope are 0, the composer compares the scope and
      // records 4 (changed) or 2 (unchanged); otherwise the caller's bits are kept.
      if (($changed & 6) == 0) {
         $dirty = (((ComposerImpl)$composer).changed($this$items) ? 4 : 2) | $changed;
      } else {
         $dirty = $changed;
      }

      if (($changed & 48) == 0) {
         // The index uses the next field in the same way: 32 means changed and 16 means unchanged.
         $dirty |= ((ComposerImpl)$composer).changedInt(index) ? 32 : 16;
      }

      // 147 covers the force bit and the unchanged bits 2, 16 and 128. For example, $changed = 128
      // with the scope and index both unchanged gives 2|16|128 = 146, so shouldRun is false and
      // the cell can be skipped.
      boolean shouldRun = ($dirty & 147) != 146;
      int forceFlag = $dirty & 1;
      ComposerImpl composer = (ComposerImpl)$composer;
      if (composer.shouldExecute(forceFlag, shouldRun)) {
         // The item is read fresh from the captured list on every run, so the list must still hold
         // this index.
         StampPickerItem item = (StampPickerItem)this.$items.get(index);
         composer.startReplaceGroup(-238151529);
         float verticalPaddingDp_D9Ej5fM = this.$pickerValues$inlined.getVerticalPaddingDp_D9Ej5fM();
         Modifier it = PaddingModifiers.paddingAll(ModifierCompanion.instance, verticalPaddingDp_D9Ej5fM);
         // The non-short-circuit | makes both comparisons run on every pass, so neither stored
         // value is left stale.
         boolean invalid$iv = composer.changed(this.$onItemClick$inlined) | composer.changedInstance(item);
         Object onClick = composer.rememberedValue();
         // ComposerSentinel.empty marks that nothing has been stored yet, as on first composition.
         if (invalid$iv || onClick == ComposerSentinel.empty) {
            onClick = new StampGridItemClickAction(this.$onItemClick$inlined, item);
            composer.updateRememberedValue(onClick);
         }

         // The test tag is "existing_stamp_" followed by the index, so the fourth cell gets
         // "existing_stamp_3".
         StampGridItemKt.StampGridItem(CustomisedDebugTagKt.debugTestTag(ClickableModifiers.clickable(it, false, null, (ComposeFunction1)onClick, 15), "existing_stamp_" + index), item, composer, StampPickerItem.$stable << 3);
         // Closes the replace group opened above; it is reached only on the run path.
         composer.end(false);
      } else {
         composer.skipToGroupEnd();
      }

   }
}
