package com.pspdfkit.internal.views.page;

/**
 * Logging tag for annotation rendering coordination.
 */
public final class AnnotationRenderingCoordinatorKt {

    /**
     * Uses the same "Nutri." prefix as the PageLayout log tag.
     */
    private static final String LOG_TAG = "Nutri.AnnotRenderCoord";
}
