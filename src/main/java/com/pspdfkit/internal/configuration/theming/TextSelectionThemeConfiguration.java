/*
 * Resolves the text selection highlight colour and the two handle colours from the theme. A handle
 * left unset gets a colour derived from the highlight by shifting its HSL lightness. The
 * two-argument constructor obtains the typed array and passes it to the three-argument one, which
 * recycles it. A caller passing its own array therefore gives up ownership of it.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;

import com.pspdfkit.R;

import androidx.core.graphics.ColorUtils;

public final class TextSelectionThemeConfiguration {
   private static final float DARKEN_LIGHTNESS_FACTOR = 0.65F;
   private static final float LIGHTEN_LIGHTNESS_FACTOR = 0.4F;
   private static final float MIN_LIGHTNESS_DELTA = 0.15F;
   @ColorInt
   public int highlightColor;
   @ColorInt
   public int leftHandleColor;
   @ColorInt
   public int rightHandleColor;

   public TextSelectionThemeConfiguration(Context context, boolean lightenHandles) {
      this
         (
            context,
            context.getTheme()
               .obtainStyledAttributes(null, R.styleable.pspdf__TextSelection, R.attr.pspdf__textSelectionStyle, R.style.PSPDFKit_TextSelection),
            lightenHandles
         );
   }

   public TextSelectionThemeConfiguration(Context context, TypedArray array, boolean lightenHandles) {
      this.highlightColor = array.getColor(R.styleable.pspdf__TextSelection_pspdf__highlightColor, context.getColor(R.color.pspdf__outlineVariantLight));
      // Derived once from the resolved highlight and used as the default for both handles.
      int handleColor = deriveHandleColor(this.highlightColor, lightenHandles);
      this.leftHandleColor = array.getColor(R.styleable.pspdf__TextSelection_pspdf__leftHandleColor, handleColor);
      this.rightHandleColor = array.getColor(R.styleable.pspdf__TextSelection_pspdf__rightHandleColor, handleColor);
      // This recycles the array the caller passed in, so the caller must not use it afterwards.
      array.recycle();
   }

   @ColorInt
   public static final int deriveHandleColor(@ColorInt int color, boolean lighten) {
      float[] hsl = new float[3];
      ColorUtils.colorToHSL(color, hsl);
      float lightness = hsl[2];
      float delta;
      if (lighten) {
         delta = Math.max((1.0F - lightness) * LIGHTEN_LIGHTNESS_FACTOR, MIN_LIGHTNESS_DELTA);
      } else {
         delta = -Math.max((1.0F - DARKEN_LIGHTNESS_FACTOR) * lightness, MIN_LIGHTNESS_DELTA);
      }

      // If the shifted lightness leaves the valid range, shift in the opposite direction instead.
      float shifted = lightness + delta;
      // Example: darkening at lightness 0.1 gives 0.1 − 0.15 = −0.05, which is out of range, so
      // the result is 0.25. Lightening at 0.95 gives 1.1, which is also out of range, so the
      // result is 0.8.
      if (0.0F <= shifted && shifted <= 1.0F) {
         lightness = shifted;
      } else {
         lightness -= delta;
      }

      // Only lightness changes; hue and saturation pass through unchanged.
      hsl[2] = lightness;
      return ColorUtils.HSLToColor(hsl);
   }
}
