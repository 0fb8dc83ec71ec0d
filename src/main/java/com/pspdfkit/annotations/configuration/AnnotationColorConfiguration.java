package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Colour settings of a tool.
 */
public interface AnnotationColorConfiguration extends AnnotationConfiguration {
    @ColorInt
    int getDefaultColor();

    @NonNull
    List<Integer> getAvailableColors();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
