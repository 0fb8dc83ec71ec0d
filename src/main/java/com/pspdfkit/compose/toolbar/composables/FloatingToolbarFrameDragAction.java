/*
 * Captures the nine values a floating-toolbar drag needs and, on each invoke, passes them in
 * constructor order to the dragAction helper, returning whatever it returns. The class has no
 * logic of its own. The two StateHolder fields keep the references they were given, so anything
 * dragAction changes through them is seen by the code that created them.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.LayoutDirectionType;
import unnamed.NoArgFunction;
import unnamed.StateHolder;
import unnamed.TaskScope;

public final class FloatingToolbarFrameDragAction implements NoArgFunction {
	public final FloatingToolbarState state;
	public final TaskScope scope;
	public final StateHolder offsetState;
	public final int anchorWidth;
	public final int anchorHeight;
	public final LayoutDirectionType alignment;
	public final int edgeIndex;
	public final StateHolder dragOffsetState;
	public final DragHandleSlot dragHandleSlot;

	public FloatingToolbarFrameDragAction(FloatingToolbarState state, TaskScope scope, StateHolder offsetState, int anchorWidth, int anchorHeight, LayoutDirectionType alignment, int edgeIndex, StateHolder dragOffsetState, DragHandleSlot dragHandleSlot) {
		this.state = state;
		this.scope = scope;
		this.offsetState = offsetState;
		this.anchorWidth = anchorWidth;
		this.anchorHeight = anchorHeight;
		this.alignment = alignment;
		this.edgeIndex = edgeIndex;
		this.dragOffsetState = dragOffsetState;
		this.dragHandleSlot = dragHandleSlot;
	}

	@Override
	public final Object invoke() {
		StateHolder dragOffsetState = this.dragOffsetState;
		DragHandleSlot dragHandleSlot = this.dragHandleSlot;
		// The argument order must match dragAction's parameter list; anchorWidth, anchorHeight and
		// edgeIndex are all int, so swapping them would still compile.
		return NutrientFloatingToolbarKt$FloatingToolbarFrame$1$dragModifier$1$1.dragAction(state, scope, offsetState, anchorWidth, anchorHeight, alignment, edgeIndex, dragOffsetState, dragHandleSlot);
	}
}
