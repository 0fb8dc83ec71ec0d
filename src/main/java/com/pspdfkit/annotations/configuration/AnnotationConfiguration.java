package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.EnumSet;

/**
 * The settings of one annotation tool: which properties it offers, and their defaults and ranges (in the capability interfaces that extend this one).
 */
public interface AnnotationConfiguration {
    /** The properties that the tool offers to change. */
    @NonNull
    EnumSet<AnnotationProperty> getSupportedProperties();

    /** Whether the annotation's drawing order may be changed. */
    boolean isZIndexEditingEnabled();

    /** Builds a configuration. */
    interface Builder<T extends Builder<T>> {
        @NonNull
        AnnotationConfiguration build();
    }
}
