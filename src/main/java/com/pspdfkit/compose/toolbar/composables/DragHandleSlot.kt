/*
 * Keeps the drag handle's centre in the pill as Compose state, so readers recompose when it moves.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

class DragHandleSlot {
    var centerInPill: Offset by mutableStateOf(Offset(0f, 0f))
}
