/*
 * Adapts a drag-handle action to ComposeFunction1. invoke forwards the stored modifierState and
 * dragHandle to one of two static actions, chosen by kind.
 */
package io.nutrient.internal.ui.bookmarks;

import unnamed.DragHandle;
import unnamed.ComposeFunction1;
import unnamed.ModifierState;

public final class DragHandleAction implements ComposeFunction1 {
    public final DragHandle dragHandle;
    public final ModifierState modifierState;
    public final byte kind;

    public DragHandleAction(ModifierState modifierState, DragHandle dragHandle, byte kind) {
        this.kind = kind;
        this.modifierState = modifierState;
        this.dragHandle = dragHandle;
    }

    @Override
    public final Object invoke() {
        // kind 0 selects primaryDragAction. Every other byte value, including negatives, falls
        // through to secondaryDragAction.
        switch (kind) {
            case 0:
                return BookmarkListComposableKt$BookmarkListComposable$1$1$2$1$2$dragHandleModifier$1$1.primaryDragAction(modifierState, dragHandle);
            default:
                return BookmarkListComposableKt$BookmarkListComposable$1$1$2$1$2$dragHandleModifier$1$1.secondaryDragAction(modifierState, dragHandle);
        }
    }
}
