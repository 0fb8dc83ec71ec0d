package com.pspdfkit.annotations.appearance;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.providers.DataProvider;

import java.util.EnumSet;

/**
 * Supplies the appearance stream (the PDF drawing) of annotations that it accepts, in place of the
 * one the document would draw.
 */
public interface AppearanceStreamGenerator {

    /** Options that the renderer passes when it asks for a stream. */
    enum AppearanceStreamGenerationOptions {
    }

    /** Whether this generator draws the given annotation. */
    boolean shouldUseGeneratorForAnnotation(@NonNull Annotation annotation);

    /** The appearance stream of the annotation; null when there is none. */
    @Nullable
    DataProvider getDataProviderForAnnotation(@NonNull Annotation annotation, @NonNull EnumSet<AppearanceStreamGenerationOptions> options);
}
