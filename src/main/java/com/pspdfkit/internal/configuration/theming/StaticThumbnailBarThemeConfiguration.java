/*
 * Loads thumbnail bar colours, thumbnail width and height, and an aspect-ratio flag from the theme
 * into public fields. The style attribute and fallback style come from static constants. Missing
 * colours fall back to a library colour or black, sizes fall back to dimension resources, and the
 * flag falls back to true. The typed array is recycled once all values are read.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.pspdfkit.R;

public class StaticThumbnailBarThemeConfiguration {
   /**
    * Every index passed to the getters below is a position in this styleable array, so the two
    * must stay in step.
    */
   private static final int[] ATTRS = R.styleable.pspdf__ThumbnailBar;
   private static final int DEF_STYLE_ATTR = R.attr.pspdf__thumbnailBarStyle;
   private static final int DEF_STYLE_RES = R.style.PSPDFKit_ThumbnailBar;
   @ColorInt
   public int backgroundColor;
   @ColorInt
   public int borderColor;
   @ColorInt
   public int thumbnailBorderColor;
   @ColorInt
   public int thumbnailSelectedBorderColor;
   @Px
   public int thumbnailWidth;
   @Px
   public int thumbnailHeight;
   /**
    * Defaults to true when the style does not set it.
    */
   public boolean usePageAspectRatio;

   public StaticThumbnailBarThemeConfiguration(Context context) {
      TypedArray array = context.getTheme().obtainStyledAttributes(null, ATTRS, DEF_STYLE_ATTR, DEF_STYLE_RES);
      this.backgroundColor = array.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor, context.getColor(R.color.pspdf__primaryLight));
      // The thumbnail border and the bar border both default to black. The selected border shares
      // the background's default, so if neither is themed the two are the same colour.
      this.thumbnailBorderColor = array.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, context.getColor(android.R.color.black));
      this.thumbnailSelectedBorderColor = array.getColor(
         R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailSelectedBorderColor, context.getColor(R.color.pspdf__primaryLight)
      );
      // getDimensionPixelSize rounds to whole pixels, and any non-zero size becomes at least 1 px.
      this.thumbnailWidth = array.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth, context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_width));
      this.thumbnailHeight = array.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight, context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_height));
      this.usePageAspectRatio = array.getBoolean(R.styleable.pspdf__ThumbnailBar_pspdf__usePageAspectRatio, true);
      this.borderColor = array.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBarBorderColor, context.getColor(android.R.color.black));
      // All attribute reads must come before this recycle.
      array.recycle();
   }
}
