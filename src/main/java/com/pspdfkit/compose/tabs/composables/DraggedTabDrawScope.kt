/*
 * Configures a tab's graphics layer with a horizontal shift from the drag state's translation for
 * its id, plus the slot shape and a shadow elevation.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.Shape

internal class DraggedTabDrawScope(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
    private val isRtl: Boolean,
    private val slotShape: Shape,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(scope: GraphicsLayerScope) {
        val tx = dragState.translationXFor(tab.id)
        // Mirrored for right-to-left layouts: 20 becomes -20, which shifts the layer left instead
        // of right.
        val layerTranslation = if (isRtl) -tx else tx
        with(scope) {
            translationX = layerTranslation
            shape = slotShape
            // Lifts the dragged tab with a shadow.
            shadowElevation = DraggedTabElevation.toPx()
        }
    }
}
