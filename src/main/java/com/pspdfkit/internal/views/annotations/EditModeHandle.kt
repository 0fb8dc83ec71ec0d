package com.pspdfkit.internal.views.annotations

/**
 * The handle of the selection that an edit works through: a scale handle (resize or rotate), or
 * the index of an edit handle (a point of a line or polygon); neither is set for a drag.
 */
data class EditModeHandle(
    val scaleHandle: AnnotationSelectionLayout.ScaleHandle? = null,
    val editHandle: Int = -1,
)
