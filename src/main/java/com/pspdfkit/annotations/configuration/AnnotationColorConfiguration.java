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

    /** Whether the picker offers only the available colours, and no custom colour. */
    boolean restrictToAvailableColors();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
