/*
 * Adapts a two-argument callback to drag-move events of the drag handle. It stores the list state,
 * a function and the two drag callbacks together with an owner, then on each call casts the
 * arguments to a pointer change and an offset and passes everything to onDragDelta.
 */
package com.pspdfkit.internal.ui.annotations;

import unnamed.DragCallback;
import unnamed.Function2;
import unnamed.LazyListState;
import unnamed.Offset;
import unnamed.Owner;
import unnamed.PointerChange;

public final class DragHandleDragAction implements Function2 {
    public final LazyListState lazyListState;
    public final Function2 function2;
    public final DragCallback dragCallback;
    public final Owner owner;
    public final DragCallback secondDragCallback;

    public DragHandleDragAction(LazyListState lazyListState, Function2 function2, DragCallback dragCallback,
            Owner owner, DragCallback secondDragCallback) {
        this.lazyListState = lazyListState;
        this.function2 = function2;
        this.dragCallback = dragCallback;
        this.owner = owner;
        this.secondDragCallback = secondDragCallback;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The first argument must be a PointerChange and the second an Offset; any other type
        // fails the cast before the handler runs.
        PointerChange change = (PointerChange) obj;
        Offset offset = (Offset) obj2;
        return AnnotationsListComposableKt$AnnotationsListComposable$2$1$2$1$1$3$dragHandleModifier$1$1.onDragDelta(
                this.lazyListState, function2, dragCallback, owner, secondDragCallback, change, offset);
    }
}
