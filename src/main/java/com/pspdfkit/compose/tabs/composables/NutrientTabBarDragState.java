package com.pspdfkit.compose.tabs.composables;

import java.util.Iterator;

import unnamed.BinaryFunction;
import unnamed.FloatStateDelegate;
import unnamed.ListLayoutSnapshot;
import unnamed.ObservableState;
import unnamed.RangeMath;
import unnamed.ScrollableListState;
import unnamed.SnapshotFloatState;
import unnamed.StateFactory;
import unnamed.VisibleItem;
import unnamed.VisibleItemInfo;

/**
 * Tracks one tab drag in the list: the pickup position, the distance moved, the index awaited
 * after a swap, and the auto-scroll speed.
 */
public final class NutrientTabBarDragState {
   public static final int $stable = 8;
   private final ScrollableListState listState;
   private final float autoScrollHotZonePx;
   private final float autoScrollMaxStepPx;
   private final ObservableState draggingId$delegate;
   private final FloatStateDelegate autoScrollVelocity$delegate;
   private final FloatStateDelegate accumulatedDrag$delegate;
   /**
    * Null when no move is pending. Otherwise it is the index the dragged tab must show in the
    * layout before another swap is tried.
    */
   private Integer expectedIndexAfterMove;
   /**
    * offsetAtPickup and draggedItemSize are captured once in startDrag and kept for the rest of
    * the drag.
    */
   private int offsetAtPickup;
   private int draggedItemSize;

   public NutrientTabBarDragState(ScrollableListState listState, float autoScrollHotZonePx, float autoScrollMaxStepPx) {
      this.listState = listState;
      this.autoScrollHotZonePx = autoScrollHotZonePx;
      this.autoScrollMaxStepPx = autoScrollMaxStepPx;
      this.draggingId$delegate = StateFactory.mutableStateOf(null);
      this.autoScrollVelocity$delegate = new SnapshotFloatState(0.0F);
      this.accumulatedDrag$delegate = new SnapshotFloatState(0.0F);
   }

   public final Long getDraggingId() {
      return (Long)this.draggingId$delegate.getValue();
   }

   private final void setDraggingId(Long draggingId) {
      this.draggingId$delegate.setValue(draggingId);
   }

   public final float getAutoScrollVelocity() {
      return ((SnapshotFloatState)this.autoScrollVelocity$delegate).getFloatValue();
   }

   private final void setAutoScrollVelocity(float velocity) {
      ((SnapshotFloatState)this.autoScrollVelocity$delegate).setFloatValue(velocity);
   }

   private final float getAccumulatedDrag() {
      return ((SnapshotFloatState)this.accumulatedDrag$delegate).getFloatValue();
   }

   private final void setAccumulatedDrag(float drag) {
      ((SnapshotFloatState)this.accumulatedDrag$delegate).setFloatValue(drag);
   }

   /**
    * Returns false and changes nothing if the key is not visible. The offset is recorded here, so
    * later translation is measured from the pickup point, not from the current layout.
    */
   public final boolean startDrag(long key) {
      VisibleItemInfo item = this.visibleItem(key);
      if (item == null) {
         return false;
      } else {
         this.setDraggingId(key);
         VisibleItem visibleItem = (VisibleItem)item;
         this.offsetAtPickup = visibleItem.offset;
         this.draggedItemSize = visibleItem.size;
         this.setAccumulatedDrag(0.0F);
         this.expectedIndexAfterMove = null;
         this.setAutoScrollVelocity(0.0F);
         return true;
      }
   }

   /**
    * accumulatedDrag is left as it is; the next startDrag resets it.
    */
   public final void endDrag() {
      this.setDraggingId(null);
      this.setAutoScrollVelocity(0.0F);
      this.expectedIndexAfterMove = null;
   }

   /**
    * Distance from the tab's current layout slot to where the drag has carried it. Example: picked
    * up at 100, dragged +30, now laid out at 120 gives 10. Keys that aren't visible give 0.
    */
   public final float translationXFor(long key) {
      VisibleItemInfo item = this.visibleItem(key);
      if (item == null) {
         return 0.0F;
      } else {
         int itemOffset = ((VisibleItem)item).offset;
         return (float)this.offsetAtPickup + this.getAccumulatedDrag() - (float)itemOffset;
      }
   }

   /**
    * Ignored unless a drag is active. The delta is added first because retargeting and auto-scroll
    * both read the new center.
    */
   public final void drag(float delta, BinaryFunction isCombinationIntact) {
      if (this.getDraggingId() != null) {
         this.setAccumulatedDrag(this.getAccumulatedDrag() + delta);
         this.retarget(isCombinationIntact);
         this.updateAutoScrollVelocity();
      }

   }

   /**
    * Scrolling moves other tabs under an unmoved finger, so the target must be checked again.
    */
   public final void onAutoScrolled(BinaryFunction isCombinationIntact) {
      this.retarget(isCombinationIntact);
   }

   /**
    * Searches only the visible items; it returns null once the tab is scrolled out.
    */
   private final VisibleItemInfo visibleItem(long key) {
      Iterator iterator = this.listState.getLayoutInfo().visibleItemsInfo.iterator();

      Object found;
      while(true) {
         if (iterator.hasNext()) {
            Object element = iterator.next();
            if (!((VisibleItem)(VisibleItemInfo)element).key.equals(key)) {
               continue;
            }

            found = element;
            break;
         }

         found = null;
         break;
      }

      return (VisibleItemInfo)found;
   }

   /**
    * Center of the dragged tab. Example: pickup at 100, drag +30, size 80 gives 170.
    */
   private final float draggedCenter() {
      return (float)this.offsetAtPickup + this.getAccumulatedDrag() + (float)this.draggedItemSize / 2.0F;
   }

   // Swaps the dragged tab with the tab under its center once the previous move has been applied.
   private final void retarget(BinaryFunction isCombinationIntact) {
      Long dragId = this.getDraggingId();
      if (dragId != null) {
         Iterable visibleItems = this.listState.getLayoutInfo().visibleItemsInfo;

         VisibleItemInfo dragged = null;
         for (Object element : visibleItems) {
            if (((VisibleItem)(VisibleItemInfo)element).key.equals(dragId)) {
               dragged = (VisibleItemInfo)element;
               break;
            }
         }

         // No swap is tried while the dragged tab is out of view.
         if (dragged == null) {
            return;
         }

         // Waits until the layout shows the last accepted move, so one crossing doesn't request
         // the same move again.
         Integer expectedIndex = this.expectedIndexAfterMove;
         if (expectedIndex != null) {
            int expected = expectedIndex.intValue();
            if (((VisibleItem)dragged).index != expected) {
               return;
            }

            this.expectedIndexAfterMove = null;
         }

         float dragCenter = this.draggedCenter();

         VisibleItemInfo target = null;
         for (Object element : visibleItems) {
            VisibleItemInfo info = (VisibleItemInfo)element;
            if (((VisibleItem)info).key.equals(dragId)) {
               continue;
            }

            VisibleItem item = (VisibleItem)info;
            int offset = item.offset;
            // The range is half-open, so a center exactly on a shared edge matches only the tab
            // that starts there.
            if (dragCenter >= (float)offset && dragCenter < (float)(offset + item.size)) {
               target = info;
               break;
            }
         }

         if (target == null) {
            return;
         }

         Integer from = ((VisibleItem)dragged).index;
         int to = ((VisibleItem)target).index;
         // Only an accepted move is remembered as pending. A refused one is tried again on the
         // next drag or scroll.
         if ((Boolean)isCombinationIntact.invoke(from, to)) {
            this.expectedIndexAfterMove = to;
         }

      }
   }

   /**
    * Speed grows linearly across the hot zone up to the max step: negative toward the start,
    * positive toward the end. Example: zone 48, start 0, left edge at 12 gives (48 − 12) / 48 =
    * 0.75 × −16 = −12. Past the edge the factor is capped at 1.
    */
   private final void updateAutoScrollVelocity() {
      ListLayoutSnapshot layoutInfo = this.listState.getLayoutInfo();
      float viewStart = layoutInfo.viewportStartOffset;
      float viewEnd = layoutInfo.viewportEndOffset;
      float draggedHeadLeft = this.draggedCenter() - (float)this.draggedItemSize / 2.0F;
      float center = this.draggedCenter();
      float draggedHeadRight = (float)this.draggedItemSize / 2.0F + center;
      float hotZone = this.autoScrollHotZonePx;
      float autoScrollVelocity = 0.0F;
      // The start edge is checked first, so a tab inside both hot zones scrolls toward the start.
      if (draggedHeadLeft < viewStart + hotZone) {
         float maxStep = -this.autoScrollMaxStepPx;
         autoScrollVelocity = RangeMath.coerceIn((viewStart + hotZone - draggedHeadLeft) / hotZone, 0.0F, 1.0F) * maxStep;
      } else if (draggedHeadRight > viewEnd - hotZone) {
         float maxStep = this.autoScrollMaxStepPx;
         autoScrollVelocity = RangeMath.coerceIn((draggedHeadRight - (viewEnd - hotZone)) / hotZone, 0.0F, 1.0F) * maxStep;
      }

      this.setAutoScrollVelocity(autoScrollVelocity);
   }
}
