/*
 * Holds the fixed size values of the color picker layout in one shared instance, each returned
 * unchanged by its getter. rowCount turns a swatch count into the number of grid rows needed when
 * nine swatches fit in each row.
 */
package com.pspdfkit.internal.ui.inspector.color.compose;

/**
 * Size metrics for the Compose color picker.
 */
public final class ColorPickerMetrics {
   public static final ColorPickerMetrics INSTANCE = new ColorPickerMetrics();
   public static final int $stable = 0;
   private static final float SwatchSize = 36.0F;
   private static final float SwatchSpacing = 8.0F;
   private static final float SwatchCornerRadius = 8.0F;
   private static final float SwatchBorderWidth = 1.0F;
   private static final float PanelPadding = 16.0F;
   private static final float PreviewRowHeight = 128.0F;
   private static final float PreviewRowBottomPadding = 12.0F;
   private static final float TabRowHeight = 48.0F;

   private ColorPickerMetrics() {
   }

   public final float getSwatchSize_D9Ej5fM() {
      return SwatchSize;
   }

   public final float getSwatchSpacing_D9Ej5fM() {
      return SwatchSpacing;
   }

   public final float getSwatchCornerRadius_D9Ej5fM() {
      return SwatchCornerRadius;
   }

   public final float getSwatchBorderWidth_D9Ej5fM() {
      return SwatchBorderWidth;
   }

   public final float getPanelPadding_D9Ej5fM() {
      return PanelPadding;
   }

   public final float getPreviewRowHeight_D9Ej5fM() {
      return PreviewRowHeight;
   }

   public final float getPreviewRowBottomPadding_D9Ej5fM() {
      return PreviewRowBottomPadding;
   }

   public final float getTabRowHeight_D9Ej5fM() {
      return TabRowHeight;
   }

   /**
    * Divides by nine, rounds up and never returns less than one, e.g. 0 gives 1, 9 gives 1, 10
    * gives 2 and 19 gives 3; a negative count also gives 1.
    */
   public final int rowCount(int itemCount) {
      return Math.max(1, (int)((float)Math.ceil(itemCount / 9.0F)));
   }
}
