package com.pspdfkit.ui.rendering;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/** Chooses how an annotation shown in a view over its page is drawn. */
public interface AnnotationOverlayRenderStrategy {
    /** How the views over the page draw annotations. */
    enum Strategy {
        /** Drawn by the engine from the annotation's appearance stream. */
        AP_STREAM_RENDERING,
        /** Drawn by the view itself from the annotation's properties. */
        PLATFORM_RENDERING
    }

    @NonNull
    Strategy getOverlayRenderStrategy(@NonNull Annotation annotation);
}
