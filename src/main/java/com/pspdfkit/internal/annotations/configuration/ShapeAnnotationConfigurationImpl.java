/*
 * Holds a finished shape annotation configuration: the constructor passes the property map to
 * AnnotationConfigurationAccessors, and the inherited accessors read the settings from it.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.ShapeAnnotationConfiguration;

/**
 * Default implementation of the shape annotation configuration.
 */
public final class ShapeAnnotationConfigurationImpl
    extends AnnotationConfigurationAccessors implements ShapeAnnotationConfiguration {

    public ShapeAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }
}
