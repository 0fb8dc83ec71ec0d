package com.pspdfkit.internal.views.annotations

/**
 * The layer over a page that holds the views of the selected annotations, with the selection's
 * bounding box and handles.
 */
internal class AnnotationSelectionLayout {
    /** The handles around the selection's bounding box that resize it, and the one that rotates it. */
    enum class ScaleHandle {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT,
        ROTATION,
    }
}
