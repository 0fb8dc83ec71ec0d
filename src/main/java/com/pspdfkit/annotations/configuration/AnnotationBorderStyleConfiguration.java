package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Border style settings of a tool. (The style presets come with the inspector's preset type.)
 */
public interface AnnotationBorderStyleConfiguration extends AnnotationConfiguration {

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
