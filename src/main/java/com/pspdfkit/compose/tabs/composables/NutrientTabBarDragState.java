/*
 * Tracks a drag-to-reorder gesture over the items of a lazy list. startDrag records the picked
 * item's offset and size from the current layout; each drag call adds to the accumulated delta,
 * looks for a swap target under the dragged item's center, and updates the auto-scroll velocity.
 * The dragged item's position in the viewport is offsetAtPickup plus the accumulated drag, and
 * translationXFor turns that into an offset from wherever the layout now places the item. A
 * reported move blocks further swaps until the layout shows the item at its expected index.
 */
package com.pspdfkit.compose.tabs.composables;

import java.util.Iterator;

import androidx.compose.foundation.lazy.LazyListItemInfo;
import androidx.compose.foundation.lazy.LazyListLayoutInfo;
import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PrimitiveSnapshotStateKt;
import androidx.compose.runtime.SnapshotStateKt;
import kotlin.jvm.functions.Function2;
import kotlin.ranges.RangesKt;

public final class NutrientTabBarDragState {
   public static final int $stable = 8;
   private final LazyListState listState;
   private final float autoScrollHotZonePx;
   private final float autoScrollMaxStepPx;
   /**
    * These three values are snapshot state, so composables that read them are updated when they
    * change; the plain fields below are not observed.
    */
   private final MutableState draggingId$delegate;
   private final MutableFloatState autoScrollVelocity$delegate;
   private final MutableFloatState accumulatedDrag$delegate;
   /**
    * Index the dragged item should reach after the last reported move; while set and not yet
    * reached, retarget does nothing.
    */
   private Integer expectedIndexAfterMove;
   /**
    * Viewport offset and size of the item at pickup; together with the accumulated drag they fix
    * where the item is drawn, whatever the layout does.
    */
   private int offsetAtPickup;
   private int draggedItemSize;

   public NutrientTabBarDragState(LazyListState listState, float autoScrollHotZonePx, float autoScrollMaxStepPx) {
      this.listState = listState;
      this.autoScrollHotZonePx = autoScrollHotZonePx;
      this.autoScrollMaxStepPx = autoScrollMaxStepPx;
      this.draggingId$delegate = SnapshotStateKt.mutableStateOf(null, SnapshotStateKt.structuralEqualityPolicy());
      this.autoScrollVelocity$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0F);
      this.accumulatedDrag$delegate = PrimitiveSnapshotStateKt.mutableFloatStateOf(0.0F);
   }

   public final Long getDraggingId() {
      return (Long)this.draggingId$delegate.getValue();
   }

   private final void setDraggingId(Long draggingId) {
      this.draggingId$delegate.setValue(draggingId);
   }

   public final float getAutoScrollVelocity() {
      return this.autoScrollVelocity$delegate.getFloatValue();
   }

   private final void setAutoScrollVelocity(float velocity) {
      this.autoScrollVelocity$delegate.setFloatValue(velocity);
   }

   private final float getAccumulatedDrag() {
      return this.accumulatedDrag$delegate.getFloatValue();
   }

   private final void setAccumulatedDrag(float drag) {
      this.accumulatedDrag$delegate.setFloatValue(drag);
   }

   /**
    * Returns false and changes nothing when the key is not among the visible items; otherwise it
    * resets the drag, pending move and velocity for a new gesture.
    */
   public final boolean startDrag(long key) {
      LazyListItemInfo item = this.visibleItem(key);
      if (item == null) {
         return false;
      } else {
         this.setDraggingId(key);
         this.offsetAtPickup = item.getOffset();
         this.draggedItemSize = item.getSize();
         this.setAccumulatedDrag(0.0F);
         this.expectedIndexAfterMove = null;
         this.setAutoScrollVelocity(0.0F);
         return true;
      }
   }

   /**
    * The accumulated drag is left as is; the next startDrag sets it back to zero.
    */
   public final void endDrag() {
      this.setDraggingId(null);
      this.setAutoScrollVelocity(0.0F);
      this.expectedIndexAfterMove = null;
   }

   /**
    * Example: picked up at 100 and dragged by +60, the item should sit at 160; if the layout now
    * puts it at 150, it is shifted by 10. Items that are not visible get 0.
    */
   public final float translationXFor(long key) {
      LazyListItemInfo item = this.visibleItem(key);
      if (item == null) {
         return 0.0F;
      } else {
         int itemOffset = item.getOffset();
         return this.offsetAtPickup + this.getAccumulatedDrag() - itemOffset;
      }
   }

   /**
    * Ignored when no drag is active. The delta is added before retargeting so that the target and
    * the velocity both use the new position.
    */
   public final void drag(float delta, Function2<Integer, Integer, Boolean> isCombinationIntact) {
      if (this.getDraggingId() != null) {
         this.setAccumulatedDrag(this.getAccumulatedDrag() + delta);
         this.retarget(isCombinationIntact);
         this.updateAutoScrollVelocity();
      }

   }

   /**
    * After a scroll the other items move under the unchanged drag center, so a new swap target may
    * appear even without a drag delta.
    */
   public final void onAutoScrolled(Function2<Integer, Integer, Boolean> isCombinationIntact) {
      this.retarget(isCombinationIntact);
   }

   /**
    * Linear search of the visible items only, comparing each key with the boxed Long; returns null
    * for items scrolled out of view.
    */
   private final LazyListItemInfo visibleItem(long key) {
      Iterator iterator = this.listState.getLayoutInfo().getVisibleItemsInfo().iterator();

      Object found;
      while(true) {
         if (iterator.hasNext()) {
            Object element = iterator.next();
            if (!((LazyListItemInfo) element).getKey().equals(key)) {
               continue;
            }

            found = element;
            break;
         }

         found = null;
         break;
      }

      return (LazyListItemInfo) found;
   }

   /**
    * Example: offset 100, drag 60 and size 80 put the center at 200.
    */
   private final float draggedCenter() {
      return this.offsetAtPickup + this.getAccumulatedDrag() + this.draggedItemSize / 2.0F;
   }

   // Swaps the dragged tab with the tab under its center once the previous move has been applied.
   private final void retarget(Function2<Integer, Integer, Boolean> isCombinationIntact) {
      Long dragId = this.getDraggingId();
      if (dragId != null) {
         Iterable<LazyListItemInfo> visibleItems = this.listState.getLayoutInfo().getVisibleItemsInfo();

         LazyListItemInfo dragged = null;
         for (LazyListItemInfo element : visibleItems) {
            if (element.getKey().equals(dragId)) {
               dragged = element;
               break;
            }
         }

         if (dragged == null) {
            return;
         }

         // Until the layout reflects the last move, the item's index and offsets are stale, and
         // retargeting then could report the same swap twice.
         Integer expectedIndex = this.expectedIndexAfterMove;
         if (expectedIndex != null) {
            int expected = expectedIndex.intValue();
            if (dragged.getIndex() != expected) {
               return;
            }

            this.expectedIndexAfterMove = null;
         }

         float dragCenter = this.draggedCenter();

         LazyListItemInfo target = null;
         for (LazyListItemInfo info : visibleItems) {
            if (info.getKey().equals(dragId)) {
               continue;
            }

            int offset = info.getOffset();
            // The range is half-open, so a center exactly on the border between two items picks
            // the later one.
            if (dragCenter >= offset && dragCenter < offset + info.getSize()) {
               target = info;
               break;
            }
         }

         if (target == null) {
            return;
         }

         int from = dragged.getIndex();
         int to = target.getIndex();
         // Only a true result records the expected index; on false, nothing is pending and the
         // next call may try again.
         if (isCombinationIntact.invoke(from, to)) {
            this.expectedIndexAfterMove = to;
         }

      }
   }

   /**
    * Example: with a viewport from 0 to 400, a 48 px hot zone and a 16 px max step, an item whose
    * left edge is at 20 gets (48 − 20) / 48 ≈ 0.58 × −16 ≈ −9.3; the left edge is checked first,
    * and an item outside both zones gets 0.
    */
   private final void updateAutoScrollVelocity() {
      LazyListLayoutInfo layoutInfo = this.listState.getLayoutInfo();
      float viewStart = layoutInfo.getViewportStartOffset();
      float viewEnd = layoutInfo.getViewportEndOffset();
      float draggedHeadLeft = this.draggedCenter() - this.draggedItemSize / 2.0F;
      float center = this.draggedCenter();
      float draggedHeadRight = this.draggedItemSize / 2.0F + center;
      float hotZone = this.autoScrollHotZonePx;
      float autoScrollVelocity = 0.0F;
      if (draggedHeadLeft < viewStart + hotZone) {
         float maxStep = -this.autoScrollMaxStepPx;
         autoScrollVelocity = RangesKt.coerceIn((viewStart + hotZone - draggedHeadLeft) / hotZone, 0.0F, 1.0F) * maxStep;
      } else if (draggedHeadRight > viewEnd - hotZone) {
         float maxStep = this.autoScrollMaxStepPx;
         autoScrollVelocity = RangesKt.coerceIn((draggedHeadRight - (viewEnd - hotZone)) / hotZone, 0.0F, 1.0F) * maxStep;
      }

      this.setAutoScrollVelocity(autoScrollVelocity);
   }
}
