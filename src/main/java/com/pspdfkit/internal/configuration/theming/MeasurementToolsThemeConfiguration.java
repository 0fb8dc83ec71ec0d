/*
 * Reads five colours for the measurement tools from the theme once, in the constructor, and
 * exposes them through getters. Each colour comes from the measurement tool style attribute, then
 * the default style, then a fixed colour resource. The typed array is recycled before the
 * constructor returns, so all later reads use only the cached ints.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public final class MeasurementToolsThemeConfiguration {
   public static final int $stable = 8;
   private final Context context;
   private final int measurementValuePopupBackgroundColor;
   private final int scaleButtonBackgroundColor;
   private final int scaleButtonForegroundColor;
   private final int scaleListItemBackgroundColor;
   private final int scaleListItemCheckColor;
   /**
    * The array is recycled at the end of the constructor, so this field must not be read after
    * construction.
    */
   private final TypedArray attrs;

   public MeasurementToolsThemeConfiguration(Context context) {
      this.context = context;
      this.attrs = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__MeasurementTool, R.attr.pspdf__measurementToolsStyle, R.style.PSPDFKit_MeasurementTools);
      // The second argument of getColor is used only when neither the theme nor the default style
      // sets the attribute.
      this.measurementValuePopupBackgroundColor = this.attrs.getColor(R.styleable.pspdf__MeasurementTool_pspdf__measurementValuePopupBackgroundColor, context.getColor(R.color.pspdf__primaryDark));
      this.scaleListItemBackgroundColor = this.attrs.getColor(R.styleable.pspdf__MeasurementTool_pspdf__scaleListItemBackgroundColor, context.getColor(R.color.pspdf__onPrimaryLight));
      this.scaleListItemCheckColor = this.attrs.getColor(R.styleable.pspdf__MeasurementTool_pspdf__scaleListItemCheckColor, context.getColor(R.color.pspdf__primaryLight));
      this.scaleButtonForegroundColor = this.attrs.getColor(R.styleable.pspdf__MeasurementTool_pspdf__scaleButtonForegroundColor, context.getColor(R.color.pspdf__primaryLight));
      this.scaleButtonBackgroundColor = this.attrs.getColor(R.styleable.pspdf__MeasurementTool_pspdf__scaleButtonBackgroundColor, context.getColor(R.color.pspdf__onPrimaryLight));
      // Recycling returns the array to the pool, so every getColor call has to come before this
      // line.
      this.attrs.recycle();
   }

   /**
    * The colours are not re-read from this context, so a theme change after construction is not
    * reflected in the getters.
    */
   public final Context getContext() {
      return this.context;
   }

   public final int getMeasurementValuePopupBackgroundColor() {
      return this.measurementValuePopupBackgroundColor;
   }

   public final int getScaleButtonBackgroundColor() {
      return this.scaleButtonBackgroundColor;
   }

   public final int getScaleButtonForegroundColor() {
      return this.scaleButtonForegroundColor;
   }

   public final int getScaleListItemBackgroundColor() {
      return this.scaleListItemBackgroundColor;
   }

   public final int getScaleListItemCheckColor() {
      return this.scaleListItemCheckColor;
   }
}
