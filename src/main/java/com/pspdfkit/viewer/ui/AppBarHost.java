package com.pspdfkit.viewer.ui;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

/**
 * A host with an app bar layout and a primary toolbar.
 */
public interface AppBarHost {

  /**
   * Sets visibility of the up navigation button.
   *
   * @param visible whether up navigation button should be visible.
   */
  void setDisplayHomeAsUpEnabled(boolean visible);

  /**
   * @return The primary {@link Toolbar}.
   */
  @NonNull Toolbar getPrimaryToolbar();

  /**
   * @return The host's {@link AppBarLayout}.
   */
  @NonNull AppBarLayout getAppBarLayout();
}
