/*
 * Holds a finished sound annotation configuration: the constructor passes the property map to
 * AnnotationConfigurationAccessors, and the inherited accessors read the settings from it.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.SoundAnnotationConfiguration;

/**
 * Default implementation of the sound annotation configuration
 */
public final class SoundAnnotationConfigurationImpl extends AnnotationConfigurationAccessors
    implements SoundAnnotationConfiguration {

    public SoundAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }

}
