/*
 * Reads the colors, dimensions and drawable ids for drawing annotation selections and link
 * annotations from the current theme, once, in the constructor, into public final fields. Two
 * styled attribute sets are read in turn: the selection style, looked up through a theme attribute
 * with a fallback style resource, then the annotation style for link colors. Each value uses the
 * style's entry if set and otherwise a library color or dimension resource.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.pspdfkit.R;

public class AnnotationThemeConfiguration {

  public final int linkAnnotationBackgroundColor;
  public final int linkAnnotationBorderColor;
  public final int linkAnnotationHighlightBackgroundColor;
  public final int linkAnnotationHighlightBorderColor;
  public final int selectionBorderColor;
  public final int selectionBorderWidth;
  public final int selectionScaleHandleColor;
  public final int selectionPadding;
  public final int guideLineWidth;
  public final int guideLineColor;
  public final int guideLineIncrease;

  // Drawables accessible to customise the annotation selection
  public final int topLeftScaleHandleDrawable;
  public final int topCenterScaleHandleDrawable;
  public final int topRightScaleHandleDrawable;
  public final int centerLeftScaleHandleDrawable;
  public final int centerRightScaleHandleDrawable;
  public final int bottomLeftScaleHandleDrawable;
  public final int bottomCenterScaleHandleDrawable;
  public final int bottomRightScaleHandleDrawable;
  public final int rotationHandleDrawable;
  public final int backgroundDrawable;
  public final int editHandleDrawable;
  public final int selectionEditHandleColor;

  public AnnotationThemeConfiguration(@NonNull Context context) {
    final Resources resources = context.getResources();
    final Resources.Theme theme = context.getTheme();

    // Store the annotation selection theme.
    TypedArray a = theme.obtainStyledAttributes(null, R.styleable.pspdf__AnnotationSelection, R.attr.pspdf__annotationSelectionStyle,
        R.style.PSPDFKit_AnnotationSelection);

    // Retrieve all necessary attributes' values for the theming.
    selectionBorderColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__borderColor, context.getColor(R.color.pspdf__annotation_selection_border));
    // getDimensionPixelSize rounds to whole pixels and turns any non-zero size into at least one
    // pixel, so a 0.4px border becomes 1px rather than 0.
    selectionBorderWidth = a.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__borderWidth,
        resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_border_width));
    selectionScaleHandleColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__scaleHandleColor, context.getColor(R.color.pspdf__annotation_selection_scalehandle));
    // The scale, rotation, background and edit handle drawables hold -1 when the style names none,
    // so readers must check for -1 before loading a drawable from the id.
    topLeftScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__topLeftScaleHandleDrawable, -1);
    topCenterScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__topCenterScaleHandleDrawable, -1);
    topRightScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__topRightScaleHandleDrawable, -1);
    centerLeftScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__centerLeftScaleHandleDrawable, -1);
    centerRightScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__centerRightScaleHandleDrawable, -1);
    bottomLeftScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__bottomLeftScaleHandleDrawable, -1);
    bottomCenterScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__bottomCenterScaleHandleDrawable, -1);
    bottomRightScaleHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__bottomRightScaleHandleDrawable, -1);
    rotationHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__rotationHandleDrawable, -1);
    backgroundDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__backgroundDrawable, -1);
    editHandleDrawable = a.getResourceId(R.styleable.pspdf__AnnotationSelection_pspdf__editHandleDrawable, -1);
    selectionEditHandleColor =
        a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__editHandleColor, context.getColor(R.color.pspdf__primaryContainerLight));
    // getDimensionPixelOffset truncates instead of rounding and has no one-pixel minimum, so a
    // 0.4px padding yields 0; the fallback resource is read the same way.
    selectionPadding = a.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__padding,
        resources.getDimensionPixelOffset(R.dimen.pspdf__annotation_selection_padding));
    guideLineWidth = a.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineWidth,
        resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_width));
    guideLineColor =
        a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineColor, context.getColor(R.color.pspdf__tertiaryContainerLight));
    // The styled value is truncated as an offset while the fallback resource goes through the size
    // conversion, so a fractional default is rounded to at least one pixel but a fractional styled
    // value is not.
    guideLineIncrease = a.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineIncrease,
        resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_increase));
    // The array must be recycled before the variable is reused for the second lookup; after
    // recycle its values may no longer be read.
    a.recycle();

    // Store the link annotation theme.
    a = theme.obtainStyledAttributes(null, R.styleable.pspdf__Annotation, R.attr.pspdf__annotationStyle, R.style.PSPDFKit_Annotation);

    // Retrieve all necessary attributes' values for the theming.
    linkAnnotationBackgroundColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBackgroundColor,
        context.getColor(android.R.color.transparent));
    // Background and border of unhighlighted links default to transparent, so they get no visible
    // color unless the style sets one; only the highlight background has a visible default.
    linkAnnotationBorderColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBorderColor, context.getColor(android.R.color.transparent));
    linkAnnotationHighlightBackgroundColor =
        a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBackgroundColor, context.getColor(R.color.pspdf__outlineLight));
    linkAnnotationHighlightBorderColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBorderColor,
        context.getColor(android.R.color.transparent));

    // Releases the second array; every final field has been assigned by this point.
    a.recycle();
  }
}
