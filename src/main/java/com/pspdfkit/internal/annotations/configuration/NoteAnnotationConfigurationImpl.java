/*
 * Holds a finished note annotation configuration: the constructor passes the property map to
 * AnnotationConfigurationAccessors, and the inherited accessors read the settings from it.
 */
package com.pspdfkit.internal.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration;

/**
 * Default implementation of the note annotation configuration
 */
public final class NoteAnnotationConfigurationImpl extends AnnotationConfigurationAccessors implements NoteAnnotationConfiguration {

    public NoteAnnotationConfigurationImpl(@NonNull AnnotationConfigurationMap properties) {
        super(properties);
    }

}
