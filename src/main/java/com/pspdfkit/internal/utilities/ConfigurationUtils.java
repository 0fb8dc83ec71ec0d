package com.pspdfkit.internal.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration;

/**
 * The theme configurations that the page's drawing helpers read without a context of their own.
 * The document view reads them from its theme when it is made.
 */
public final class ConfigurationUtils {
    @Nullable private static AnnotationThemeConfiguration annotationThemeConfiguration;

    private ConfigurationUtils() {
    }

    public static void initializeThemeConfigurations(@NonNull Context context) {
        annotationThemeConfiguration = new AnnotationThemeConfiguration(context);
    }

    /** The annotation selection's theme (its colours, guide lines and handles); null before a document view was made. */
    @Nullable
    public static AnnotationThemeConfiguration getAnnotationThemeConfiguration() {
        return annotationThemeConfiguration;
    }
}
