/*
 * Resolves the colors of the contextual toolbar and its submenus from the current theme when
 * built, keeping the context for callers. With a theme, each color comes from the contextual
 * toolbar style, then, for background, border and submenu colors, from a theme attribute, and
 * finally from a library color resource. Without a theme a fixed set of library colors is used.
 * Only the activated icon color can change later, through its setter.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.pspdfkit.R;

public final class ContextualToolbarStyle {

  private final Context context;

  @ColorInt
  private final int backgroundColor;
  @ColorInt
  private final int borderColor;
  @ColorInt
  private final int submenuBackgroundColor;
  @ColorInt
  private final int submenuBorderColor;
  @ColorInt
  private final int iconsColor;
  @ColorInt
  private int iconsColorActivated;

  public ContextualToolbarStyle(@NonNull Context context) {
    this.context = context;

    TypedArray a = null;
    Resources.Theme theme = context.getTheme();
    // A null theme leaves the array null, which selects the fixed-color branch below instead of
    // failing on the lookup.
    if (theme != null) {
      a = theme.
          obtainStyledAttributes(null, R.styleable.pspdf__ContextualToolbar, R.attr.pspdf__contextualToolbarStyle, R.style.PSPDFKit_ContextualToolbar);
    }
    if (a != null) {
      backgroundColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__ContextualToolbar_pspdf__backgroundColor,
          R.attr.colorOnPrimaryContainer, R.color.pspdf__onPrimaryContainerLight);
      borderColor = ActivityThemeKt.getColor(a, context,  R.styleable.pspdf__ContextualToolbar_pspdf__borderColor,
          R.attr.colorOnPrimaryContainer, R.color.pspdf__onPrimaryContainerLight);
      submenuBackgroundColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__ContextualToolbar_pspdf__submenuBackgroundColor,
          R.attr.colorPrimary, R.color.pspdf__primaryLight);
      submenuBorderColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__ContextualToolbar_pspdf__submenuBorderColor, R.attr.colorPrimary,
          R.color.pspdf__primaryLight);
      // The icon colors use the four-argument getColor, so they skip any theme attribute and go
      // straight from the style to the color resource.
      iconsColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__ContextualToolbar_pspdf__iconsColor, R.color.pspdf__onPrimaryLight);
      iconsColorActivated = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__ContextualToolbar_pspdf__iconsColorActivated, R.color.pspdf__onPrimaryLight);
      a.recycle();
    } else {
      // Without a theme, background, border and both submenu colors all take the same primary
      // color resource, unlike the on-primary-container fallback used when a theme exists.
      int restoredColor = context.getColor(R.color.pspdf__primaryLight);
      backgroundColor = restoredColor;
      borderColor = restoredColor;
      restoredColor = context.getColor(R.color.pspdf__primaryLight);
      submenuBackgroundColor = restoredColor;
      submenuBorderColor = restoredColor;
      iconsColor = context.getColor(R.color.pspdf__onPrimaryLight);
      iconsColorActivated = context.getColor(R.color.pspdf__onPrimaryLight);
    }
  }

  @NonNull
  public final Context getContext() {
    return context;
  }

  public final int getBackgroundColor() {
    return backgroundColor;
  }

  public final int getBorderColor() {
    return borderColor;
  }

  public final int getSubmenuBackgroundColor() {
    return submenuBackgroundColor;
  }

  public final int getSubmenuBorderColor() {
    return submenuBorderColor;
  }

  public final int getIconsColor() {
    return iconsColor;
  }

  public final int getIconsColorActivated() {
    return iconsColorActivated;
  }

  /**
   * Overrides the activated icon color for this instance; since ActivityTheme caches one instance,
   * every caller reading through that theme object sees the change.
   */
  public final void setIconsColorActivated(int iconsColorActivated) {
    this.iconsColorActivated = iconsColorActivated;
  }

  public static final int $stable = 8;
}
