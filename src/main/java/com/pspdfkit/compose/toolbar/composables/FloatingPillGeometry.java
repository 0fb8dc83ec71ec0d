/*
 * Immutable bundle of int sizes and counts, an edge, a DragHandleSlot and a drag-handle composable
 * that layout code reads. It computes nothing, and each getter returns its constructor argument
 * unchanged.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.ComposeFunction3;

public final class FloatingPillGeometry {
   public static final int $stable = 0;
   private final boolean vertical;
   /**
    * availableMainAxisPx, reservedSlots, slotPx, spacingPx and endSpacePx are plain ints with no
    * range or sign check.
    */
   private final int availableMainAxisPx;
   private final int reservedSlots;
   private final int slotPx;
   private final int spacingPx;
   private final DragHandleSlot handleSlot;
   private final FloatingToolbarEdge edge;
   private final int endSpacePx;
   private final ComposeFunction3 dragHandle;

   /**
    * Only edge and handleSlot are null-checked, failing with NullPointerException, so dragHandle
    * may be null. vertical is stored as given rather than derived from edge.isVertical(), so
    * nothing here keeps the two in agreement.
    */
   public FloatingPillGeometry(FloatingToolbarEdge edge, boolean vertical, int availableMainAxisPx, int reservedSlots, int slotPx, int spacingPx, int endSpacePx, DragHandleSlot handleSlot, ComposeFunction3 dragHandle) {
      edge.getClass();
      handleSlot.getClass();
      this.edge = edge;
      this.vertical = vertical;
      this.availableMainAxisPx = availableMainAxisPx;
      this.reservedSlots = reservedSlots;
      this.slotPx = slotPx;
      this.spacingPx = spacingPx;
      this.endSpacePx = endSpacePx;
      this.handleSlot = handleSlot;
      this.dragHandle = dragHandle;
   }

   public final int getAvailableMainAxisPx() {
      return this.availableMainAxisPx;
   }

   public final ComposeFunction3 getDragHandle() {
      return this.dragHandle;
   }

   public final FloatingToolbarEdge getEdge() {
      return this.edge;
   }

   public final int getEndSpacePx() {
      return this.endSpacePx;
   }

   public final DragHandleSlot getHandleSlot() {
      return this.handleSlot;
   }

   public final int getReservedSlots() {
      return this.reservedSlots;
   }

   public final int getSlotPx() {
      return this.slotPx;
   }

   public final int getSpacingPx() {
      return this.spacingPx;
   }

   public final boolean getVertical() {
      return this.vertical;
   }
}
