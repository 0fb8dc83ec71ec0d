package com.pspdfkit.compose.toolbar.composables

import unnamed.Alignment
import unnamed.InspectorInfo
import unnamed.Modifier
import unnamed.ModifierNodeElement

/** Modifier element that creates and updates a [ToolbarChildDataNode] holding a weight and an alignment. */
private data class ToolbarChildElement(
    val weight: Float = 0f,
    val alignment: Alignment? = null
) : ModifierNodeElement<ToolbarChildDataNode>() {
    override fun create(): ToolbarChildDataNode {
        return ToolbarChildDataNode(weight = weight, alignment = alignment)
    }

    /**
     * The existing node is mutated rather than recreated; data-class equality on weight and
     * alignment decides whether update runs at all.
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
     * any, foldIn and foldOut treat this element as a single leaf, so chains visit it exactly
     * once.
     */
    override fun any(predicate: Function1<Modifier.Element, Boolean>): Boolean = predicate(this)

    override fun <R> foldIn(initial: R, operation: Function2<R, Modifier.Element, R>): R =
        operation(initial, this)

    override fun <R> foldOut(initial: R, operation: Function2<Modifier.Element, R, R>): R =
        operation(this, initial)
}
