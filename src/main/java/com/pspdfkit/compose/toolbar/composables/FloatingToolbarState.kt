package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.VectorConverter
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * State holder for a floating toolbar.
 *
 * @param initialEdge the edge the toolbar starts docked on.
 * @param allowedEdges the set of edges the user can drag the toolbar to. Defaults to all
 * four edges. Must be non-empty and contain [initialEdge]; [dockTo] to a disallowed edge throws.
 */
class FloatingToolbarState(
    initialEdge: FloatingToolbarEdge = FloatingToolbarEdge.Bottom,
    val allowedEdges: Set<FloatingToolbarEdge> = FloatingToolbarEdge.entries.toSet(),
) {
    /**
     * These checks keep edge within allowedEdges from the start and throw IllegalArgumentException
     * otherwise.
     */
    init {
        require(allowedEdges.isNotEmpty()) { "allowedEdges must not be empty." }
        require(initialEdge in allowedEdges) {
            "initialEdge $initialEdge is not in allowedEdges $allowedEdges."
        }
    }

    /** Current edge to which the toolbar is docked. */
    var edge: FloatingToolbarEdge by mutableStateOf(initialEdge)
        /**
         * Only dockTo changes the edge, so it always stays one of allowedEdges.
         */
        private set

    /** Whether the toolbar is currently expanded. */
    var isExpanded by mutableStateOf(true)
        /**
         * Changes only through expand() and collapse(). Starts expanded.
         */
        private set

    /** Currently active tool / preset item ID. */
    var activeItemId: Int? by mutableStateOf(null)

    /** Convenience alias for UI code that needs to know whether the toolbar is currently vertical. */
    val isVertical: Boolean
        get() = edge.isVertical

    /**
     * Edge suggested by the pointer while the user is dragging the toolbar. Null when no
     * edge is previewed.
     */
    var previewedEdge: FloatingToolbarEdge? by mutableStateOf(null)
        internal set

    /** Whether the toolbar is currently being dragged. */
    var isDragging: Boolean by mutableStateOf(false)
        internal set

    /** Drag offset for the toolbar. */
    internal val dragOffset = Animatable(Offset.Zero, Offset.VectorConverter)

    /** Collapses the toolbar. */
    fun collapse() {
        isExpanded = false
    }

    /**
     * Docks the toolbar to the given edge.
     *
     * @throws IllegalArgumentException if [newEdge] is not in [allowedEdges].
     */
    fun dockTo(newEdge: FloatingToolbarEdge) {
        // The check runs before the assignment, so a rejected edge leaves edge unchanged.
        require(newEdge in allowedEdges) {
            "$newEdge is not in allowedEdges $allowedEdges."
        }
        edge = newEdge
    }

    /** Expands the toolbar. */
    fun expand() {
        isExpanded = true
    }
}
