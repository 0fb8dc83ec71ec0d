/*
 * Adapts a one-argument callback to the start of a drag on the handle. It keeps the list item, the
 * owner and both drag callbacks, and when invoked casts its argument to an Offset and forwards all
 * of them to onDragStart.
 */
package com.pspdfkit.internal.ui.annotations;

import com.pspdfkit.internal.views.outline.annotations.ListItem;

import unnamed.DragCallback;
import unnamed.Function1;
import unnamed.Offset;
import unnamed.Owner;

public final class DragHandleModifierAction implements Function1 {
    public final ListItem listItem;
    public final Owner owner;
    public final DragCallback dragCallback;
    public final DragCallback secondDragCallback;

    public DragHandleModifierAction(ListItem listItem, Owner owner, DragCallback dragCallback,
            DragCallback secondDragCallback) {
        this.listItem = listItem;
        this.owner = owner;
        this.dragCallback = dragCallback;
        this.secondDragCallback = secondDragCallback;
    }

    @Override
    public final Object invoke(Object obj) {
        DragCallback secondDragCallback = this.secondDragCallback;
        // The argument must be an Offset, and the item captured at construction travels with it so
        // the start handler knows which row was grabbed.
        Offset offset = (Offset) obj;
        return AnnotationsListComposableKt$AnnotationsListComposable$2$1$2$1$1$3$dragHandleModifier$1$1.onDragStart(
                this.listItem, owner, dragCallback, secondDragCallback, offset);
    }
}
