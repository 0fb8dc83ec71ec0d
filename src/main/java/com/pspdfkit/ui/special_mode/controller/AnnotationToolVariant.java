package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * A variant of an annotation tool: the same tool with its own defaults (for example a dashed or
 * cloudy square, or the highlighter pen of the ink tool). The default variant has no name.
 */
public final class AnnotationToolVariant {
    /** The variants that the toolbars offer. */
    public enum Preset {
        HIGHLIGHTER, CLOUDY, DASHED, ARROW
    }

    private static final AnnotationToolVariant DEFAULT = new AnnotationToolVariant(null);

    @Nullable private final String name;

    private AnnotationToolVariant(@Nullable String name) {
        this.name = name;
    }

    @NonNull
    public static AnnotationToolVariant defaultVariant() {
        return DEFAULT;
    }

    @NonNull
    public static AnnotationToolVariant fromPreset(@NonNull Preset preset) {
        return new AnnotationToolVariant(preset.name());
    }

    /** The preset's name, or null for the default variant. */
    @Nullable
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof AnnotationToolVariant && Objects.equals(name, ((AnnotationToolVariant) o).name));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(name);
    }
}
