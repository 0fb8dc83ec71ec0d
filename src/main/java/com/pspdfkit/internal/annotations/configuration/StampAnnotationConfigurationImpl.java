/*
 * Holds a finished stamp annotation configuration: the constructor passes the property map to
 * AnnotationConfigurationAccessors, and the inherited accessors read the settings from it.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.StampAnnotationConfiguration;

/**
 * Default implementation of the stamp annotation configuration
 */
public final class StampAnnotationConfigurationImpl extends AnnotationConfigurationAccessors
    implements StampAnnotationConfiguration {

    public StampAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }
}
