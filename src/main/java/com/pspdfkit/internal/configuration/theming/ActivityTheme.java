/*
 * Wraps a Context and hands out the main and contextual toolbar styles built from it, each created
 * on first request and then reused for this instance. The getters read Kotlin lazy delegates whose
 * initializers call the public static factories, which pass to private builders that construct
 * each style from the stored context.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;

import androidx.annotation.NonNull;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Holds the toolbar styles of a theme, which are created lazily from the context.
 */
public final class ActivityTheme {

  public static final int $stable = 8;

  private final Context context;

  public ActivityTheme(@NonNull Context context) {
    this.context = context;
  }

  // Called by the lazy initializers to create the styles.
  public static MainToolbarStyle createMainToolbarStyle(ActivityTheme theme) {
    return buildMainToolbarStyle(theme);
  }

  public static ContextualToolbarStyle createContextualToolbarStyle(ActivityTheme theme) {
    return buildContextualToolbarStyle(theme);
  }

  private static final ContextualToolbarStyle buildContextualToolbarStyle(ActivityTheme theme) {
    return new ContextualToolbarStyle(theme.context);
  }

  private static final MainToolbarStyle buildMainToolbarStyle(ActivityTheme theme) {
    return new MainToolbarStyle(theme.context);
  }

  @NonNull
  public final Context getContext() {
    return context;
  }

  @NonNull
  public final ContextualToolbarStyle getContextualToolbarTheme() {
    return contextualToolbarThemeDelegate.getValue();
  }

  @NonNull
  public final MainToolbarStyle getMainToolbarStyle() {
    return mainToolbarStyleDelegate.getValue();
  }

  @NonNull
  private final Lazy<ContextualToolbarStyle> contextualToolbarThemeDelegate = LazyKt.lazy(() -> createContextualToolbarStyle(this));

  @NonNull
  private final Lazy<MainToolbarStyle> mainToolbarStyleDelegate = LazyKt.lazy(() -> createMainToolbarStyle(this));
}
