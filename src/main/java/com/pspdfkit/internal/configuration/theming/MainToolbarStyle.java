/*
 * Resolves the main toolbar's background and text colors, its popup theme and the title bar text
 * color when constructed, keeping the context for callers. Two styled attribute sets come from
 * MainToolbarStyleKt helpers: the main toolbar set first, then the activity overlay set for the
 * title color. Each array is recycled before the next is obtained.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.pspdfkit.R;

public final class MainToolbarStyle {

  private final Context context;

  @ColorInt
  private final int backgroundColor;
  @ColorInt
  private final int textColor;
  @ColorInt
  private final int titleBarTextColor;
  @StyleRes
  private final int popupTheme;

  public MainToolbarStyle(@NonNull Context context) {
    this.context = context;
    TypedArray a = MainToolbarStyleKt.getMainToolbarStyleAttributes(context);
    // Background tries the style, then the theme's colorPrimary, then a library color; the text
    // and title colors skip the theme attribute step.
    backgroundColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__MainToolbar_pspdf__backgroundColor,
        R.attr.colorPrimary, R.color.pspdf__primaryLight);
    textColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__MainToolbar_pspdf__textColor,
        R.color.pspdf__onPrimaryLight);
    // Defaults to the Material3 light overlay when the style names no popup theme.
    popupTheme = a.getResourceId(R.styleable.pspdf__MainToolbar_pspdf__toolbarPopupTheme, R.style.ThemeOverlay_Material3_Light);
    a.recycle();
    a = MainToolbarStyleKt.getTitleBarStyleAttributes(context);
    titleBarTextColor = ActivityThemeKt.getColor(a, context, R.styleable.pspdf__PdfActivityOverlay_pspdf__activityTitleOverlayColor,
        R.color.pspdf__onPrimaryLight);
    a.recycle();
  }

  @NonNull
  public final Context getContext() {
    return context;
  }

  public final int getBackgroundColor() {
    return backgroundColor;
  }

  public final int getTextColor() {
    return textColor;
  }

  public final int getTitleBarTextColor() {
    return titleBarTextColor;
  }

  public final int getPopupTheme() {
    return popupTheme;
  }

  public static final int $stable = 8;
}
