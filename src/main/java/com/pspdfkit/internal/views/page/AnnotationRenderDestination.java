package com.pspdfkit.internal.views.page;

/**
 * Logical destination for a rendered annotation.
 */
public enum AnnotationRenderDestination {
    /**
     * Annotation is rendered as part of the page.
     */
    PAGE,
    /**
     * Annotation is rendered in the overlay.
     */
    OVERLAY,
}
