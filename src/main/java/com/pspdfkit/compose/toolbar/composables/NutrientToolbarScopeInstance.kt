package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable

/** The toolbar scope that the bar row gives its content: weight and alignment as parent data. */
internal object NutrientToolbarScopeInstance : NutrientToolbarScope {
    override fun Modifier.weight(weight: Float): Modifier {
        // The negated comparison also rejects NaN, since NaN > 0 is false.
        require(weight > 0f) { "weight must be greater than zero, was $weight" }
        return then(ToolbarChildElement(weight = weight))
    }

    // Alignment-only data carries a weight of 0.
    override fun Modifier.align(alignment: Alignment.Vertical): Modifier = then(ToolbarChildElement(alignment = alignment))
}

/** Null when the child's parent data is absent or was not set through this scope's weight or align. */
internal val Measurable.toolbarChildData: ToolbarChildData?
    get() = parentData as? ToolbarChildData
