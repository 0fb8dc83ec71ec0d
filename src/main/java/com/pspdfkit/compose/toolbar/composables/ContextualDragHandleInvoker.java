/*
 * Adapts a drag listener into a no-argument callback whose id, fixed at construction, picks how
 * the drag ends: id 0 calls endDragOnUp, every other id calls endDragOnCancel.
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.NoArgFunction;

public final class ContextualDragHandleInvoker implements NoArgFunction {
	public final byte id;
	public final NutrientContextualToolbarDragListener listener;

	public ContextualDragHandleInvoker(NutrientContextualToolbarDragListener listener, byte id) {
		this.id = id;
		this.listener = listener;
	}

	@Override
	public final Object invoke() {
		byte id = this.id;
		NutrientContextualToolbarDragListener listener = this.listener;
		Object result;
		switch (id) {
			case 0:
				result = NutrientContextualToolbarKt$DragHandle$4$1.endDragOnUp(listener);
				break;
			// Any non-zero id, not only 1, ends the drag through the cancel path.
			default:
				result = NutrientContextualToolbarKt$DragHandle$4$1.endDragOnCancel(listener);
		}

		return result;
	}
}
