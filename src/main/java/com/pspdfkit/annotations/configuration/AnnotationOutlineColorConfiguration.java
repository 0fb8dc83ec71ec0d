package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Outline colour settings of a tool (e.g. redaction).
 */
public interface AnnotationOutlineColorConfiguration extends AnnotationConfiguration {
    @ColorInt
    int getDefaultOutlineColor();

    @NonNull
    List<Integer> getAvailableOutlineColors();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
