/*
 * As a data class, elements with equal weight and alignment compare equal, so Compose keeps the
 * node without calling update; a change in either field calls update on the existing node.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.platform.InspectorInfo

/** Modifier element that creates and updates a [ToolbarChildDataNode] holding a weight and an alignment. */
internal data class ToolbarChildElement(
    val weight: Float = 0f,
    val alignment: Alignment.Vertical? = null
) : ModifierNodeElement<ToolbarChildDataNode>() {
    override fun create(): ToolbarChildDataNode {
        return ToolbarChildDataNode(weight, alignment)
    }

    /**
     * Writes the fields into the existing node in place, so the node keeps its identity across
     * recompositions.
     */
    override fun update(node: ToolbarChildDataNode) {
        node.weight = weight
        node.alignment = alignment
    }

    override fun InspectorInfo.inspectableProperties() {
        name = "nutrientToolbarChild"
        properties["weight"] = weight
        properties["alignment"] = alignment
    }

    /**
     * Treats this element as a single link in the modifier chain, so predicates and folds see it
     * once.
     */
    override fun any(predicate: Function1<Modifier.Element, Boolean>): Boolean = predicate(this)

    override fun <R> foldIn(initial: R, operation: Function2<R, Modifier.Element, R>): R =
        operation(initial, this)

    override fun <R> foldOut(initial: R, operation: Function2<Modifier.Element, R, R>): R =
        operation(this, initial)
}
