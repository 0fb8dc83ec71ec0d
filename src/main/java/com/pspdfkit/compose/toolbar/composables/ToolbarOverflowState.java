package com.pspdfkit.compose.toolbar.composables;

import unnamed.iw6;
import unnamed.jc5;
import unnamed.qm3;
import unnamed.w94;

final class ToolbarOverflowState {
    /**
     * Replaced on each row measure pass with the items that did not fit.
     */
    private final qm3 items$delegate = iw6.d(jc5.p);

    public ToolbarOverflowState() {
    }

    public final w94 getItems() {
        return (w94) this.items$delegate.getValue();
    }

    /**
     * A null list throws here before anything is stored.
     */
    public final void setItems(w94 itemList) {
        itemList.getClass();
        this.items$delegate.setValue(itemList);
    }
}
