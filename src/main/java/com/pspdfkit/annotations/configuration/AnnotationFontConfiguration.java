/*
 * Declares the fonts a tool offers and its default font, which may be null, unlike the list.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.fonts.Font;

import java.util.List;

/**
 * Font settings of a tool.
 */
public interface AnnotationFontConfiguration extends AnnotationConfiguration {
    @NonNull
    List<Font> getAvailableFonts();

    @Nullable
    Font getDefaultFont();
}
