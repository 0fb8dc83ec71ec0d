/*
 * Declares the overlay text that new redactions start with, which may be null, and whether that
 * text starts out repeated.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Overlay text settings of a tool (redaction).
 */
public interface AnnotationOverlayTextConfiguration extends AnnotationConfiguration {
    @Nullable
    String getDefaultOverlayText();

    boolean getDefaultRepeatOverlayTextSetting();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
