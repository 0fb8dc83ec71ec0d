/*
 * Holds two separate flags, strip and gradient, for the status bar.
 */
package com.pspdfkit.viewer.ui.theme.compose

data class StatusBarMaterialVisibility(val strip: Boolean, val gradient: Boolean)
