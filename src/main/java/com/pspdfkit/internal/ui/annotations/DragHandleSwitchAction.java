/*
 * One no-argument action for the two ways a handle drag can end. The kind byte set at construction
 * chooses the handler: 0 calls onDragEndReset, and every other value calls onDragCancelReset, each
 * with the same owner and callbacks.
 */
package com.pspdfkit.internal.ui.annotations;

import unnamed.DragCallback;
import unnamed.Function0;
import unnamed.Owner;

public final class DragHandleSwitchAction implements Function0 {
    // Selects which drag handle callback this action runs.
    public final byte kind;
    public final Owner owner;
    public final DragCallback dragCallback;
    public final DragCallback secondDragCallback;

    public DragHandleSwitchAction(Owner owner, DragCallback dragCallback, DragCallback secondDragCallback,
            byte kind) {
        this.kind = kind;
        this.owner = owner;
        this.dragCallback = dragCallback;
        this.secondDragCallback = secondDragCallback;
    }

    @Override
    public final Object invoke() {
        // Only 0 picks the end handler, so any nonzero kind, not just one chosen value, runs the
        // cancel handler.
        switch (kind) {
            case 0:
                {
                    DragCallback dragCallback = this.dragCallback;
                    DragCallback secondDragCallback = this.secondDragCallback;
                    return AnnotationsListComposableKt$AnnotationsListComposable$2$1$2$1$1$3$dragHandleModifier$1$1
                            .onDragEndReset(owner, dragCallback, secondDragCallback);
                }
            default:
                {
                    DragCallback dragCallback = this.dragCallback;
                    DragCallback secondDragCallback = this.secondDragCallback;
                    return AnnotationsListComposableKt$AnnotationsListComposable$2$1$2$1$1$3$dragHandleModifier$1$1
                            .onDragCancelReset(owner, dragCallback, secondDragCallback);
                }
        }
    }
}
