/*
 * Declares the stamps a tool's picker offers and a builder that sets them.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

/**
 * Settings of the stamp tool: the stamps that its picker offers.
 */
public interface StampAnnotationConfiguration extends AnnotationConfiguration {
    @NonNull
    List<StampPickerItem> getAvailableStampPickerItems();

    interface Builder extends AnnotationConfiguration.Builder<StampAnnotationConfiguration.Builder> {
        /**
         * Returns the builder so the call chains before build. The list must not be null.
         */
        @NonNull
        Builder setAvailableStampPickerItems(@NonNull List<StampPickerItem> availableItems);

        @NonNull
        @Override
        StampAnnotationConfiguration build();
    }
}
