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

    /** Whether the picker offers only the available colours, and no custom colour. */
    boolean restrictToAvailableColors();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
