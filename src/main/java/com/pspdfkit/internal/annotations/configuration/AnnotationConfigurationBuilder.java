package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;

import java.util.Arrays;
import java.util.EnumSet;

/**
 * Base of the annotation configuration builders: the values set so far, and the properties that
 * the configured tools offer.
 */
public abstract class AnnotationConfigurationBuilder<T extends AnnotationConfiguration.Builder<T>> implements AnnotationConfiguration.Builder<T> {
    @NonNull private final AnnotationConfigurationMap properties;

    protected AnnotationConfigurationBuilder(@NonNull AnnotationProperty... supportedProperties) {
        EnumSet<AnnotationProperty> supported = EnumSet.noneOf(AnnotationProperty.class);
        supported.addAll(Arrays.asList(supportedProperties));
        properties = new AnnotationConfigurationMap(supported);
    }

    @NonNull
    protected AnnotationConfigurationMap getProperties() {
        return properties;
    }

    /** This builder as its own builder type, for the setters' chaining. */
    @SuppressWarnings("unchecked")
    @NonNull
    protected T getThis() {
        return (T) this;
    }
}
