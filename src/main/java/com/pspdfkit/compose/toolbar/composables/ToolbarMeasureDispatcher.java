/*
 * Routes one-argument calls to one of two measuring helpers, chosen by an id fixed at
 * construction. Id 0 treats target as a ToolbarRowMeasurePolicy and the argument as a ToolbarItem.
 * Any other id treats target as an ArrayList and the argument as a Continuation2.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.state.ToolbarItem;

import java.util.ArrayList;

import unnamed.Continuation2;
import unnamed.SingleArgFunction;

public final class ToolbarMeasureDispatcher implements SingleArgFunction {
	public final byte id;
	public final ArrayList items;
	public final Object target;

	public ToolbarMeasureDispatcher(ArrayList items, Object target, byte id) {
		this.id = id;
		this.items = items;
		this.target = target;
	}

	@Override
	public final Object invoke(Object argument) {
		byte id = this.id;
		Object target = this.target;
		ArrayList items = this.items;
		Object result;
		switch (id) {
			case 0:
				// A target or argument of the wrong type for the id fails with ClassCastException
				// at the cast.
				result = ToolbarRowMeasurePolicy.measureItemWidth(items, (ToolbarRowMeasurePolicy) target, (ToolbarItem) argument);
				break;
			default:
				result = ToolbarStackMeasurePolicy.measureStackItem(items, (ArrayList) target, (Continuation2) argument);
		}

		return result;
	}
}
