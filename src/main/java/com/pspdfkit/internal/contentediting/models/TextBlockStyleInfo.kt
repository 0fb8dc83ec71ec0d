/*
 * Bundles a text block's alignment, optional line spacing factor, rotation and vertical flip.
 */
package com.pspdfkit.internal.contentediting.models

internal class TextBlockStyleInfo(
    val alignment: Alignment,
    val lineSpacingFactor: Float?,
    val rotation: Float,
    val flipY: Boolean,
)
