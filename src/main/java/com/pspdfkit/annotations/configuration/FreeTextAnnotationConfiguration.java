/*
 * Combines colour, fill colour, text size, opacity and text resizing settings. Both colour
 * interfaces declare the same restrictToAvailableColors, so one value covers both pickers.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the free text tool. (The fonts come with the font type of the inspector.)
 */
public interface FreeTextAnnotationConfiguration extends AnnotationColorConfiguration, AnnotationFillColorConfiguration, AnnotationTextSizeConfiguration, AnnotationAlphaConfiguration, AnnotationTextResizingConfiguration {

    /**
     * Each capability builder is typed with this builder, and build is narrowed so callers get the
     * free text type without a cast.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<FreeTextAnnotationConfiguration.Builder>, AnnotationFillColorConfiguration.Builder<FreeTextAnnotationConfiguration.Builder>, AnnotationTextSizeConfiguration.Builder<FreeTextAnnotationConfiguration.Builder>, AnnotationAlphaConfiguration.Builder<FreeTextAnnotationConfiguration.Builder>, AnnotationTextResizingConfiguration.Builder<FreeTextAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        FreeTextAnnotationConfiguration build();
    }
}
