package com.pspdfkit.internal.utilities;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.configuration.theming.ThemeMode;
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

    /**
     * How the configuration's pages are rendered: inverted in the night theme mode (or when the
     * configuration inverts colours), in grey, or toned sepia, as it says.
     */
    @NonNull
    public static PageRenderConfiguration getPageRenderConfiguration(@NonNull PdfConfiguration configuration) {
        return new PageRenderConfiguration.Builder()
                .invertColors(configuration.isInvertColors() || configuration.getThemeMode() == ThemeMode.NIGHT)
                .toGrayscale(configuration.isToGrayscale())
                .sepia(configuration.isSepia())
                .build();
    }

    /** The annotation selection's theme (its colours, guide lines and handles); null before a document view was made. */
    @Nullable
    public static AnnotationThemeConfiguration getAnnotationThemeConfiguration() {
        return annotationThemeConfiguration;
    }
}
