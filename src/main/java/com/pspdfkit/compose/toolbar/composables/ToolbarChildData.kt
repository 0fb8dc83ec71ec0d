/*
 * Mutable per-child weight, zero by default, and optional vertical alignment.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.Alignment

internal class ToolbarChildData(
    var weight: Float = 0f,
    var alignment: Alignment.Vertical? = null
)
