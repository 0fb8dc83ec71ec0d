package com.pspdfkit.internal.ui.insets

/**
 * Describes the vertical occlusion bands that the PDF document area must shrink past on each
 * side, in pixels.
 *
 * @property top Vertical pixels to inset off the top of the PDF document area (top chrome overlap).
 * @property bottom Vertical pixels to inset off the bottom of the PDF document area (bottom chrome overlap).
 */
internal data class DocumentOcclusion(val top: Int, val bottom: Int)
