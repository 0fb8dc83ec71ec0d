/*
 * Holds the toolbar items that did not fit in the row, in a Compose MutableState so readers
 * recompose when the list changes. The list starts as an empty persistent list. Structural
 * equality means that setting a list equal to the current one does not count as a change.
 */
package com.pspdfkit.compose.toolbar.composables;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;
import com.pspdfkit.compose.toolbar.state.ToolbarItem;
import kotlinx.collections.immutable.ExtensionsKt;
import kotlinx.collections.immutable.ImmutableList;

final class ToolbarOverflowState {
    private final MutableState<ImmutableList<ToolbarItem>> items$delegate = SnapshotStateKt.mutableStateOf(ExtensionsKt.persistentListOf(), SnapshotStateKt.structuralEqualityPolicy());

    public ToolbarOverflowState() {
    }

    public final ImmutableList<ToolbarItem> getItems() {
        return this.items$delegate.getValue();
    }

    public final void setItems(ImmutableList<ToolbarItem> itemList) {
        // Null check: a null list throws here before the state is touched.
        itemList.getClass();
        this.items$delegate.setValue(itemList);
    }
}
