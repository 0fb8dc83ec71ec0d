/*
 * Adds icon names to the colour settings: the icon new notes get and the names the picker lists,
 * both non-null.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Settings of the note tool.
 */
public interface NoteAnnotationConfiguration extends AnnotationColorConfiguration {
    @NonNull
    String getDefaultIconName();

    @NonNull
    List<String> getAvailableIconNames();

    /**
     * Extends only the colour builder, and build is narrowed to the note type.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<NoteAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        NoteAnnotationConfiguration build();
    }
}
