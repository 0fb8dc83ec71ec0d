package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Fill colour settings of a tool.
 */
public interface AnnotationFillColorConfiguration extends AnnotationConfiguration {
    @ColorInt
    int getDefaultFillColor();

    @NonNull
    List<Integer> getAvailableFillColors();

    /** Whether the picker offers only the available colours, and no custom colour. */
    boolean restrictToAvailableColors();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
