package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Whether a tool shows a preview of what it draws.
 */
public interface AnnotationPreviewConfiguration extends AnnotationConfiguration {
    boolean isPreviewEnabled();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
