/*
 * Declares the text size a tool starts with and the smallest and largest sizes it offers. The free
 * text configuration extends it.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Text size settings of a tool, in PDF points.
 */
public interface AnnotationTextSizeConfiguration extends AnnotationConfiguration {
    float getDefaultTextSize();

    float getMinTextSize();

    float getMaxTextSize();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
