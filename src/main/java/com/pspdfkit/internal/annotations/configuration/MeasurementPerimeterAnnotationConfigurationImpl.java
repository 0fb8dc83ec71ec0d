/*
 * Holds a finished perimeter measurement configuration: the constructor passes the property map
 * built by the builder to AnnotationConfigurationAccessors, whose inherited accessors then read
 * the settings from that map.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.MeasurementPerimeterAnnotationConfiguration;

/**
 * Default implementation of the measurement perimeter annotation configuration
 */
public final class MeasurementPerimeterAnnotationConfigurationImpl
    extends AnnotationConfigurationAccessors implements MeasurementPerimeterAnnotationConfiguration {

    public MeasurementPerimeterAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }

}
