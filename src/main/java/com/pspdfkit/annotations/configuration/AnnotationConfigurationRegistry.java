package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * The configurations of the annotation types on a document screen: what each type's tools offer.
 */
public interface AnnotationConfigurationRegistry {
    /** The configuration of the type, if it has one of the given kind. */
    @Nullable
    <T extends AnnotationConfiguration> T get(@NonNull AnnotationType annotationType, @NonNull Class<T> configurationClass);

    /** The configuration of the tool's annotation type, if it has one of the given kind. */
    @Nullable
    default <T extends AnnotationConfiguration> T get(@NonNull AnnotationTool annotationTool, @NonNull Class<T> configurationClass) {
        return get(annotationTool.toAnnotationType(), configurationClass);
    }

    /** Whether the type's configuration offers the property; a type without a configuration offers every one. */
    default boolean isAnnotationPropertySupported(@NonNull AnnotationType annotationType, @NonNull AnnotationProperty property) {
        AnnotationConfiguration configuration = get(annotationType, AnnotationConfiguration.class);
        return configuration == null || configuration.getSupportedProperties().contains(property);
    }

    /** The configuration of the tool in that variant, if it has one of the given kind. */
    @Nullable
    default <T extends AnnotationConfiguration> T get(@NonNull AnnotationTool annotationTool, @NonNull AnnotationToolVariant toolVariant, @NonNull Class<T> configurationClass) {
        return get(annotationTool, configurationClass);
    }

    /** Whether the tool in that variant offers to change the property. */
    default boolean isAnnotationPropertySupported(@NonNull AnnotationTool annotationTool, @NonNull AnnotationToolVariant toolVariant, @NonNull AnnotationProperty property) {
        AnnotationConfiguration configuration = get(annotationTool, toolVariant, AnnotationConfiguration.class);
        return configuration != null && configuration.getSupportedProperties().contains(property);
    }
}
