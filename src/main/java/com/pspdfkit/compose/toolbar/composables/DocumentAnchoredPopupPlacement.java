package com.pspdfkit.compose.toolbar.composables;

import unnamed.RangesKt;

public final class DocumentAnchoredPopupPlacement {
   public static final int $stable = 0;
   public static final DocumentAnchoredPopupPlacement INSTANCE = new DocumentAnchoredPopupPlacement();

   private DocumentAnchoredPopupPlacement() {
   }

   // Centers the popup horizontally on the anchor and puts it above the anchor,
   // clamped to the container bounds minus the edge padding. Offsets and sizes are packed float pairs.
   public final long resolve_UeopI8U(long anchor, long popupSize, long containerSize, float edgePadding) {
      float rightLimit = Float.intBitsToFloat((int)(containerSize >> 32)) - edgePadding;
      int widthBits = (int)(popupSize >> 32);
      float maxX = rightLimit - Float.intBitsToFloat(widthBits);
      // If the popup is larger than the container, the upper bound falls back to edgePadding. This
      // keeps the clamp range from inverting and pins the popup at the padding.
      float boundedMaxX = maxX < edgePadding ? edgePadding : maxX;
      float bottomLimit = Float.intBitsToFloat((int)(containerSize & 0xffffffffL)) - edgePadding;
      int heightBits = (int)(popupSize & 0xffffffffL);
      float maxY = bottomLimit - Float.intBitsToFloat(heightBits);
      float boundedMaxY = maxY < edgePadding ? edgePadding : maxY;
      // Example: anchor (200, 50), popup 100x60, container 300x400, padding 8. This gives x = 150
      // in [8, 192] and y = -10, which is clamped to 8.
      float x = RangesKt.c(Float.intBitsToFloat((int)(anchor >> 32)) - Float.intBitsToFloat(widthBits) / 2.0F, edgePadding, boundedMaxX);
      float y = RangesKt.c(Float.intBitsToFloat((int)(anchor & 0xffffffffL)) - Float.intBitsToFloat(heightBits), edgePadding, boundedMaxY);
      return (long)Float.floatToRawIntBits(x) << 32 | Float.floatToRawIntBits(y) & 0xffffffffL;
   }
}
