/*
 * Resolves how search result highlights look from the theme into public mutable fields: fill and
 * border colours, border width, paddings and corner rounding. Each value falls back to a dimension
 * or colour resource when the search result highlighter style leaves it unset. The only exception
 * is the corner ratio, which falls back to a constant. The corner ratio and the minimum and
 * maximum radii are stored separately, and nothing in this class combines them.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

import com.pspdfkit.R;

public final class SearchResultHighlighterThemeConfiguration {
   /**
    * Used when the style leaves the corner ratio unset; unlike the other fallbacks, it is a
    * constant rather than a resource.
    */
   private static final float DEFAULT_CORNER_RADIUS_TO_HEIGHT_RATIO = 0.1F;
   @Px
   public int searchResultAnimationPadding;
   @Px
   public int searchResultAnnotationPadding;
   @ColorInt
   public int searchResultBackgroundColor;
   @ColorInt
   public int searchResultBorderColor;
   @Px
   public int searchResultBorderWidth;
   @Px
   public int searchResultMaxCornerRadius;
   @Px
   public int searchResultMinCornerRadius;
   @Px
   public int searchResultPadding;
   public float searchResultCornerRadiusToHeightRatio;

   /**
    * The fields are public and non-final, so callers may overwrite them after the constructor
    * fills them.
    */
   public SearchResultHighlighterThemeConfiguration(Context context) {
      Resources resources = context.getResources();
      TypedArray array = context.getTheme()
         .obtainStyledAttributes(null, R.styleable.pspdf__SearchResultHighlighter, R.attr.pspdf__searchResultHighlighterStyle, R.style.PSPDFKit_SearchResultHighlighter);
      this.searchResultBackgroundColor = array.getColor(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultBackgroundColor, context.getColor(R.color.pspdf__tertiaryContainerLight));
      this.searchResultBorderColor = array.getColor(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultBorderColor, context.getColor(R.color.pspdf__border_color_highlight));
      // getDimensionPixelSize rounds and keeps any non-zero size at least 1 px. The paddings and
      // radii below use getDimensionPixelOffset, which truncates. So a 0.5 px border becomes 1 px,
      // but a 0.5 px padding becomes 0.
      this.searchResultBorderWidth = array.getDimensionPixelSize(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultBorderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__search_result_border_width));
      this.searchResultPadding = array.getDimensionPixelOffset(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultPadding, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_padding));
      this.searchResultAnnotationPadding = array.getDimensionPixelOffset(
         R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultAnnotationPadding, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_annotation_padding)
      );
      this.searchResultAnimationPadding = array.getDimensionPixelOffset(
         R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultAnimationPadding, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_animation_padding)
      );
      // getFloat reads a unitless number rather than a dimension, so this ratio is not scaled by
      // screen density.
      this.searchResultCornerRadiusToHeightRatio = array.getFloat(
         R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusToHeightRatio, DEFAULT_CORNER_RADIUS_TO_HEIGHT_RATIO
      );
      this.searchResultMinCornerRadius = array.getDimensionPixelOffset(
         R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusMin, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_min_corner_radius)
      );
      this.searchResultMaxCornerRadius = array.getDimensionPixelOffset(
         R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusMax, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_max_corner_radius)
      );
      // Every read has to happen before this recycle; the fields keep plain copies of the values.
      array.recycle();
   }
}
