/*
 * Gathers the colors, border width, paddings and corner radius settings for highlighting link
 * annotations from the link annotation highlighter style. The constructor reads each value once,
 * with a library resource or a constant as fallback; the fields stay public and non-final, so
 * callers can read or overwrite them afterwards.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;

/**
 * Keeps the theme configuration for highlighting link annotations.
 */
public final class LinkAnnotationHighlighterThemeConfiguration {

  /**
   * Fallback for the corner radius ratio when the style does not set it; unlike the other defaults
   * it is a code constant, not a resource.
   */
  private static final float DEFAULT_CORNER_RADIUS_TO_HEIGHT_RATIO = 0.1f;

  public int highlightedBackgroundColor;
  public int highlightedBorderColor;
  public int highlightedBorderWidth;
  public int highlightedLinkAnnotationPadding;
  public int highlightedLinkAnnotationAnimationPadding;
  public float highlightedRectangleCornerRadiusToHeightRatio;
  public int highlightedRectangleMinCornerRadius;
  public int highlightedRectangleMaxCornerRadius;

  public LinkAnnotationHighlighterThemeConfiguration(final Context context) {
    final Resources resources = context.getResources();
    final Resources.Theme theme = context.getTheme();

    // Store link annotation highlighter theme.
    final TypedArray a = theme.obtainStyledAttributes(null, R.styleable.pspdf__LinkAnnotationHighlighter, R.attr.pspdf__linkAnnotationHighlighterStyle,
            R.style.PSPDFKit_LinkAnnotationHighlighter);

    // Retrieve all necessary attributes' values for the theming.
    highlightedBackgroundColor = a.getColor(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedBackgroundColor,
        context.getColor(R.color.pspdf__tertiaryContainerLight));
    highlightedBorderColor = a.getColor(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedBorderColor, context.getColor(R.color.pspdf__scrimLight));
    // Pixel size rounds and keeps any non-zero width at one pixel or more, while the paddings and
    // radii below use pixel offsets, which truncate, so 2.6px becomes 3 here but 2 there.
    highlightedBorderWidth = a.getDimensionPixelSize(R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedBorderWidth,
        resources.getDimensionPixelSize(R.dimen.pspdf__highlighted_border_width));

    highlightedLinkAnnotationPadding = a.getDimensionPixelOffset(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedLinkAnnotationPadding,
        resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_link_annotation_padding));
    highlightedLinkAnnotationAnimationPadding = a.getDimensionPixelOffset(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedLinkAnnotationAnimationPadding,
        resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_link_annotation_animation_padding));

    // Unlike the neighbouring values the ratio is unitless and read as a float; the minimum and
    // maximum radii that follow are pixel dimensions.
    highlightedRectangleCornerRadiusToHeightRatio = a.getFloat(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedRectangleCornerRadiusToHeightRatio,
        DEFAULT_CORNER_RADIUS_TO_HEIGHT_RATIO);
    highlightedRectangleMinCornerRadius = a.getDimensionPixelOffset(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedRectangleMinCornerRadius,
        resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_rectangle_min_corner_radius));
    highlightedRectangleMaxCornerRadius = a.getDimensionPixelOffset(
        R.styleable.pspdf__LinkAnnotationHighlighter_pspdf__highlightedRectangleMaxCornerRadius,
        resources.getDimensionPixelOffset(R.dimen.pspdf__highlighted_rectangle_max_corner_radius));

    // Recycled last; the fields keep only the primitive values already read.
    a.recycle();
  }
}
