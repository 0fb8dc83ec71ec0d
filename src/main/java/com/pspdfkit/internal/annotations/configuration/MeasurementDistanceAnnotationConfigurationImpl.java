/*
 * Holds a finished distance measurement configuration: the constructor hands the builder's
 * property map to AnnotationConfigurationAccessors, and the inherited accessors read each setting
 * from that map.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.MeasurementDistanceAnnotationConfiguration;

/**
 * Default implementation of the measurement distance annotation configuration
 */
public final class MeasurementDistanceAnnotationConfigurationImpl
    extends AnnotationConfigurationAccessors implements MeasurementDistanceAnnotationConfiguration {

    public MeasurementDistanceAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }

}
