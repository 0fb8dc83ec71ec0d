/*
 * Maps the annotation's blend mode onto Compose's blend modes and sets it on a Compose paint, one
 * constant to one constant.
 */
package com.pspdfkit.internal.utilities

import androidx.compose.ui.graphics.Paint
import com.pspdfkit.annotations.BlendMode

/** Gives the paint the blend mode that an annotation names. */
fun Paint.setPaintBlendMode(blendMode: BlendMode) {
    // Used as a value, this when has no else branch, so Kotlin requires it to cover every
    // BlendMode constant.
    this.blendMode = when (blendMode) {
        // NORMAL becomes SrcOver, plain source-over-destination compositing, so a translucent
        // annotation still lets what lies beneath show through.
        BlendMode.NORMAL -> androidx.compose.ui.graphics.BlendMode.SrcOver
        BlendMode.MULTIPLY -> androidx.compose.ui.graphics.BlendMode.Multiply
        BlendMode.SCREEN -> androidx.compose.ui.graphics.BlendMode.Screen
        BlendMode.OVERLAY -> androidx.compose.ui.graphics.BlendMode.Overlay
        BlendMode.DARKEN -> androidx.compose.ui.graphics.BlendMode.Darken
        BlendMode.LIGHTEN -> androidx.compose.ui.graphics.BlendMode.Lighten
        BlendMode.COLORDODGE -> androidx.compose.ui.graphics.BlendMode.ColorDodge
        BlendMode.COLORBURN -> androidx.compose.ui.graphics.BlendMode.ColorBurn
        // Compose spells these Softlight and Hardlight, with a lower-case l.
        BlendMode.SOFTLIGHT -> androidx.compose.ui.graphics.BlendMode.Softlight
        BlendMode.HARDLIGHT -> androidx.compose.ui.graphics.BlendMode.Hardlight
        BlendMode.DIFFERENCE -> androidx.compose.ui.graphics.BlendMode.Difference
        BlendMode.EXCLUSION -> androidx.compose.ui.graphics.BlendMode.Exclusion
    }
}
