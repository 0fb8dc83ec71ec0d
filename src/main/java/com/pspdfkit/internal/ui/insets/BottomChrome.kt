/*
 * Records one bottom chrome element's visibility and pixel height, collected in
 * DocumentOcclusionInputs.
 */
package com.pspdfkit.internal.ui.insets

internal data class BottomChrome(
    val isDisplayed: Boolean,
    val heightPx: Int,
)
