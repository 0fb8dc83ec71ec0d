/*
 * Reads form highlight, selection, border, sign-here overlay and suggestion list colors from the
 * form selection style into public final fields, once, in the constructor. Each color uses the
 * style's value if present and otherwise a library color resource or, for the suggestion list, a
 * platform theme color. The styled attribute set, its theme attribute and its default style are
 * fixed in static constants.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.utilities.ThemeUtils;

/**
 * Keeps the theme configuration for the form selection.
 */
public class FormSelectionThemeConfiguration {

  public final int formHighlightColor;
  public final int formItemHighlightColor;
  public final int selectedTextElementBackgroundColor;
  public final int touchedFormElementHighlightColor;
  public final int selectedTextElementBorderColor;
  public final int requiredTextElementBorderColor;
  public final int signHereOverlayBackgroundColor;
  public final int suggestionBackgroundColor;
  public final int suggestionTextColor;

  /**
   * Shared by every instance; the theme attribute pspdf__formSelectionStyle is tried first, and
   * the default style resource is used only when the theme does not set it.
   */
  private static final int[] ATTRS = R.styleable.pspdf__FormSelection;
  private static final int DEF_STYLE_ATTR = R.attr.pspdf__formSelectionStyle;
  private static final int DEF_STYLE_RES = R.style.PSPDFKit_FormSelection;

  public FormSelectionThemeConfiguration(Context context) {
    final Resources.Theme theme = context.getTheme();
    final TypedArray a = theme.obtainStyledAttributes(null, ATTRS, DEF_STYLE_ATTR, DEF_STYLE_RES);

    formHighlightColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__highlightColor, context.getColor(R.color.pspdf__formHighlightColorLight));
    formItemHighlightColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__itemHighlightColor,
        context.getColor(R.color.pspdf__selected_choice_form_item_highlight_color));
    selectedTextElementBackgroundColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBackgroundColor,
        context.getColor(R.color.pspdf__tertiaryContainerLight));
    // The resolved color, styled or default, is passed with 96 to ColorUtils.getColorWithAlpha, so
    // the field holds that helper's output rather than the raw color, even when the style sets its
    // own color.
    touchedFormElementHighlightColor = ColorUtils.getColorWithAlpha(a.getColor(R.styleable.pspdf__FormSelection_pspdf__touchedFormElementHighlightColor,
            context.getColor(R.color.pspdf__surfaceDimLight)),
        96);
    selectedTextElementBorderColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBorderColor,
        context.getColor(R.color.pspdf__selected_text_form_element_border_color));
    requiredTextElementBorderColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__requiredTextElementBorderColor, context.getColor(R.color.pspdf__errorContainerLight));
    signHereOverlayBackgroundColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__signHereOverlayBackgroundColor, context.getColor(R.color.pspdf__errorContainerLight));
    // Falls back to the platform colorBackground and colorForeground attributes, so the suggestion
    // list follows the app theme when the form style sets nothing.
    suggestionBackgroundColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__suggestionListBackgroundColor, ThemeUtils.getThemeColor(context,
        android.R.attr.colorBackground));
    suggestionTextColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__suggestionListTextColor, ThemeUtils.getThemeColor(context,
        android.R.attr.colorForeground));
    a.recycle();
  }
}
