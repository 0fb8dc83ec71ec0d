/*
 * Reads the scrollable thumbnail bar's look from the theme once, at construction. Colours,
 * thumbnail size and the page aspect ratio flag come from the bar's styled attributes, each
 * falling back to a library colour, a dimension or true. Margin and selected border width come
 * straight from dimension resources.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

/** The scrollable thumbnail bar's theme: thumbnail borders, size, margin and the selected border's width. */
public class ScrollableThumbnailBarThemeConfiguration {
   public int thumbnailBorderColor;
   public int thumbnailSelectedBorderColor;
   public int thumbnailWidth;
   public int thumbnailHeight;
   public int thumbnailMargin;
   public int thumbnailSelectedBorderWidth;
   public boolean usePageAspectRatio;

   public ScrollableThumbnailBarThemeConfiguration(Context context) {
      // Attributes resolve from the theme's scrollable thumbnail bar style attribute, or from the
      // default thumbnail bar style when the theme sets none.
      TypedArray array = context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ThumbnailBar,
         R.attr.pspdf__scrollableThumbnailBarStyle, R.style.PSPDFKit_ThumbnailBar);
      this.thumbnailBorderColor = array.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor, context.getColor(android.R.color.black));
      this.thumbnailSelectedBorderColor = array.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailSelectedBorderColor, context.getColor(R.color.pspdf__primaryLight));
      this.thumbnailWidth = array.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth, context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_width));
      this.thumbnailHeight = array.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight, context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_height));
      this.usePageAspectRatio = array.getBoolean(R.styleable.pspdf__ThumbnailBar_pspdf__usePageAspectRatio, true);
      // Recycled once all styled values are read; the two values below come from resources, not
      // from the style, so they can be read after it.
      array.recycle();
      this.thumbnailMargin = context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_thumbnails_padding);
      this.thumbnailSelectedBorderWidth = context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_bar_selected_border_width);
   }
}
