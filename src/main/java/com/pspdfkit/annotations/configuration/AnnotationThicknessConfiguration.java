/*
 * Declares the line thickness a tool starts with and the thinnest and thickest it offers. The
 * shape and measurement configurations extend it.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Line thickness settings of a tool.
 */
public interface AnnotationThicknessConfiguration extends AnnotationConfiguration {
    float getDefaultThickness();

    float getMinThickness();

    float getMaxThickness();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
