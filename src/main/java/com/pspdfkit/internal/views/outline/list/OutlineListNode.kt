package com.pspdfkit.internal.views.outline.list

import com.pspdfkit.document.OutlineElement

/**
 * Represents a single node in the outline tree.
 *
 * Each node wraps an [OutlineElement] along with display metadata for
 * indentation, expand/collapse state, and a unique identifier.
 *
 * @property id Integer identifier for this node.
 * @property element The underlying outline element.
 * @property indentation Nesting depth of this node.
 * @property hasChildren Whether this element has any child outline elements.
 * @property isExpanded Whether this element's children are currently visible.
 */
internal data class OutlineListNode(
    val id: Int,
    val element: OutlineElement,
    val indentation: Int,
    val hasChildren: Boolean,
    val isExpanded: Boolean,
)
