/*
 * Turns a per-item key function into a per-index one: an index looks up its item in the list and
 * returns the key computed for it; boxed indices are unboxed first.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import java.util.List;

import unnamed.Function1;

public final class ItemKeyFunction implements Function1 {
    final Function1 key;
    final List items;

    public ItemKeyFunction(Function1 key, List items) {
        this.key = key;
        this.items = items;
    }

    public final Object invoke(int index) {
        return this.key.invoke(this.items.get(index));
    }

    @Override
    public Object invoke(Object obj) {
        return invoke(((Number) obj).intValue());
    }
}
