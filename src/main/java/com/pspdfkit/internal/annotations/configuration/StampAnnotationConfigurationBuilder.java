/*
 * Builds the stamp annotation configuration. It supports only the annotation note property and
 * keeps a context for later use. setAvailableStampPickerItems() stores a copy of the caller's
 * list. build() loads the default stamp picker items through that context when no list was set,
 * then wraps the map in a StampAnnotationConfigurationImpl.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration;
import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link StampAnnotationConfiguration.Builder}
 */
public final class StampAnnotationConfigurationBuilder
    extends AnnotationConfigurationBuilder<StampAnnotationConfiguration.Builder>
    implements StampAnnotationConfiguration.Builder {
  /**
   * Used only by build(), to look up the default stamp picker items.
   */
  private final Context context;

  public StampAnnotationConfigurationBuilder(@NonNull Context context) {
    super(
        AnnotationProperty.ANNOTATION_NOTE);
    this.context = context;
  }

  @NonNull
  @Override
  public StampAnnotationConfiguration build() {
    // The defaults are computed only when no list is stored, so a list set earlier is not
    // overwritten.
    if (getProperties().get(AnnotationConfigurationKey.STAMP_PICKER_ITEMS) == null) {
      // Default value.
      getProperties().put(AnnotationConfigurationKey.STAMP_PICKER_ITEMS, StampPickerItem.Companion.getDefaultStampPickerItems(context));
    }

    return new StampAnnotationConfigurationImpl(getProperties());
  }

  @NonNull
  @Override
  public StampAnnotationConfiguration.Builder setAvailableStampPickerItems(@NonNull List<StampPickerItem> availableItems) {
    // A new ArrayList is stored, so later changes to the caller's list do not change this
    // builder's items, and a null list fails here.
    getProperties().put(AnnotationConfigurationKey.STAMP_PICKER_ITEMS, new ArrayList<>(availableItems));
    return getThis();
  }
}
