package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Velocity
import com.pspdfkit.compose.theme.ExpressiveMotion
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Drag-gesture handler for the toolbar frame. On press it anchors [dragHandleAnchor] at the
 * handle slot's centre, previews the dock edge and flips the dragging flag. While dragging it
 * accumulates the finger delta into [FloatingToolbarState.dragOffset] and refreshes the
 * previewed edge. On release the toolbar settles using the tracked fling velocity; on cancel it
 * animates back to its docked position.
 */
internal fun Modifier.floatingToolbarFrameDragDetector(
    state: FloatingToolbarState,
    handleSlot: DragHandleSlot,
    pillSize: MutableState<IntSize>,
    containerWidth: Int,
    containerHeight: Int,
    layoutDirection: LayoutDirection,
    marginPx: Int,
    dragHandleAnchor: MutableState<Offset?>,
    containerSize: IntSize,
    allowedEdges: Set<FloatingToolbarEdge>,
    scope: CoroutineScope,
    flingMinVelocityPx: Float,
): Modifier = this.pointerInput(state) {
    // Created once per pointerInput block and reset at each drag start, so samples from an earlier
    // drag never affect the fling velocity.
    val velocityTracker = VelocityTracker()
    // Total finger travel of the current drag, fed to the velocity tracker.
    var accumulated = Offset.Zero
    detectDragGestures(
        onDragStart = {
            velocityTracker.resetTracking()
            accumulated = Offset.Zero
            dragHandleAnchor.value =
                dockedTopLeft(containerWidth, containerHeight, layoutDirection, marginPx, state.edge, pillSize.value) +
                    handleSlot.centerInPill
            state.previewedEdge = dockEdgeFor(
                containerSize,
                layoutDirection,
                allowedEdges,
                dockDecisionPoint(state, containerWidth, containerHeight, dragHandleAnchor, pillSize, layoutDirection, marginPx),
            )
            state.isDragging = true
        },
        onDragEnd = {
            state.isDragging = false
            val maxFlingVelocity = viewConfiguration.maximumFlingVelocity
            settleAfterDrag(
                scope,
                state,
                dragHandleAnchor,
                handleSlot,
                pillSize,
                containerWidth,
                containerHeight,
                layoutDirection,
                marginPx,
                allowedEdges,
                flingMinVelocityPx,
                containerSize,
                velocityTracker.calculateVelocity(Velocity(maxFlingVelocity, maxFlingVelocity)),
            )
        },
        onDragCancel = {
            state.isDragging = false
            val current = currentTopLeft(
                state,
                dragHandleAnchor,
                handleSlot,
                pillSize,
                containerWidth,
                containerHeight,
                layoutDirection,
                marginPx,
            )
            scope.launch {
                // Keep the toolbar where it currently is, then animate it back to its docked position.
                state.dragOffset.snapTo(
                    current - dockedTopLeft(containerWidth, containerHeight, layoutDirection, marginPx, state.edge, pillSize.value),
                )
                // Clear the anchor and preview before animating so no edge is highlighted on the
                // way back; pending drag updates stop refreshing the preview once the anchor is
                // null.
                dragHandleAnchor.value = null
                state.previewedEdge = null
                // Animating to zero returns the toolbar to dockedTopLeft for state.edge, which
                // cancel leaves unchanged.
                state.dragOffset.animateTo(Offset.Zero, ExpressiveMotion.defaultSpatial())
            }
        },
        onDrag = { change, dragAmount ->
            change.consume()
            accumulated += dragAmount
            velocityTracker.addPosition(change.uptimeMillis, accumulated)
            scope.launch {
                // onDrag is not suspending, so the snap runs in a coroutine. Adding dragAmount to
                // the live value, rather than using accumulated, keeps any offset already present
                // when the drag began.
                state.dragOffset.snapTo(state.dragOffset.value + dragAmount)
                // Skipped once cancel has cleared the anchor, so a late update cannot bring the
                // preview back.
                if (dragHandleAnchor.value != null) {
                    state.previewedEdge = dockEdgeFor(
                        containerSize,
                        layoutDirection,
                        allowedEdges,
                        dockDecisionPoint(state, containerWidth, containerHeight, dragHandleAnchor, pillSize, layoutDirection, marginPx),
                    )
                }
            }
        },
    )
}
