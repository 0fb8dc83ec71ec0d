package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

/**
 * Border style settings of a tool. (The style presets come with the inspector's preset type.)
 */
public interface AnnotationBorderStyleConfiguration extends AnnotationConfiguration {

    /** The border styles that the tool offers. */
    @NonNull
    List<BorderStylePreset> getBorderStylePresets();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}
