package com.pspdfkit.ui.toolbar

import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

/**
 * Data class representing an annotation tool item in a toolbar.
 */
data class AnnotationToolItemData(
    val id: Int,
    val name: String,
    val annotationTool: AnnotationTool,
    val annotationToolVariant: AnnotationToolVariant,
    val drawableId: Int,
    val stringId: Int,
    val isStyleIndicatorEnabled: Boolean = false,
    val isEraser: Boolean = false,
)
