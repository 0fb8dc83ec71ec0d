/*
 * Gives a contextual toolbar slot its drag listener, effective position and side-dock
 * availability.
 */
package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.compose.toolbar.state.ToolbarPosition

interface ContextualToolbarSlotScope {
    val dragListener: NutrientContextualToolbarDragListener

    val effectivePosition: ToolbarPosition

    val sideDockAvailable: Boolean
}
