/*
 * Supplies a UI configuration whose two view factories are never assigned, so both getters return
 * null and neither optional view is supplied.
 */
package com.pspdfkit.viewer.filesystem.ui;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class DefaultFileSystemConnectionUiConfiguration
    implements FileSystemConnectionUiConfiguration {
  private Function1 progressTimeoutInfoViewFactory;
  private Function2 listingErrorViewFactory;

  @Override
  public Function2 getListingErrorViewFactory() {
    return this.listingErrorViewFactory;
  }

  @Override
  public Function1 getProgressTimeoutInfoViewFactory() {
    return this.progressTimeoutInfoViewFactory;
  }
}
