package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationType;

/**
 * The configurations of the annotation types on a document screen: what each type's tools offer.
 */
public interface AnnotationConfigurationRegistry {
    /** The configuration of the type, if it has one of the given kind. */
    @Nullable
    <T extends AnnotationConfiguration> T get(@NonNull AnnotationType annotationType, @NonNull Class<T> configurationClass);
}
