/*
 * Defines string key constants for remote config properties, reachable statically or through the
 * single INSTANCE, since the private constructor blocks other instances.
 */
package com.pspdfkit.viewer.config.remote;

import org.jetbrains.annotations.NotNull;

/**
 * Keys of the remote config properties.
 */
public final class RemoteConfigProperties {
  public static final int $stable = 0;

  @NotNull public static final RemoteConfigProperties INSTANCE = new RemoteConfigProperties();

  @NotNull public static final String INSTANT_DEMO_SERVER_URL = "android_viewer_instant_demo_server_url";

  public static final String VIEW_MODE_PICKER_SHOW_ONLY_PDFS_BUTTON_VISIBLE = "android_viewer_viewmodepicker_show_only_pdfs_button_visible";

  private RemoteConfigProperties() {

  }
}
