/*
 * Combines colour, fill colour, outline colour and overlay text settings for redactions. The three
 * colour interfaces share one restrictToAvailableColors, so a single value covers every picker.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the redaction tool.
 */
public interface RedactionAnnotationConfiguration extends AnnotationColorConfiguration, AnnotationFillColorConfiguration, AnnotationOutlineColorConfiguration, AnnotationOverlayTextConfiguration {

    /**
     * Each builder is typed with this one, and build is narrowed to the redaction type.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<RedactionAnnotationConfiguration.Builder>, AnnotationFillColorConfiguration.Builder<RedactionAnnotationConfiguration.Builder>, AnnotationOutlineColorConfiguration.Builder<RedactionAnnotationConfiguration.Builder>, AnnotationOverlayTextConfiguration.Builder<RedactionAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        RedactionAnnotationConfiguration build();
    }
}
