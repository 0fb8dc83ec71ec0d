/*
 * Holds a finished redaction annotation configuration by passing the given property map to
 * AnnotationConfigurationAccessors, whose inherited accessors read the settings from that map.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.RedactionAnnotationConfiguration;

/**
 * Default implementation of the redaction annotation configuration
 */
public final class RedactionAnnotationConfigurationImpl extends AnnotationConfigurationAccessors implements RedactionAnnotationConfiguration {

    public RedactionAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }

}
