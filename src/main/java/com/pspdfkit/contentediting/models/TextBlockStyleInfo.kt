/*
 * Immutable holder for a text block's alignment, optional line spacing factor, rotation and
 * vertical flip flag.
 */
package com.pspdfkit.contentediting.models

class TextBlockStyleInfo(
    val alignment: Alignment,
    val lineSpacingFactor: Float?,
    val rotation: Float,
    val flipY: Boolean
)
