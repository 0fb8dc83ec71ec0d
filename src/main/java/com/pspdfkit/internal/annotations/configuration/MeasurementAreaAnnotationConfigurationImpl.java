/*
 * Holds a finished area measurement configuration: the constructor passes the builder's property
 * map to AnnotationConfigurationAccessors, and the inherited accessors read the settings from that
 * map.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.MeasurementAreaAnnotationConfiguration;

/**
 * Default implementation of the measurement area annotation configuration
 */
public final class MeasurementAreaAnnotationConfigurationImpl
    extends AnnotationConfigurationAccessors implements MeasurementAreaAnnotationConfiguration {

    public MeasurementAreaAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }

}
