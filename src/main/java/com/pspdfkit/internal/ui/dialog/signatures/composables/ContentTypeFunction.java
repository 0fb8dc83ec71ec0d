/*
 * Turns a per-item content-type function into a per-index one: FontListKt hands it to the lazy
 * list, and each index looks up its item and returns that item's content type.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import java.util.List;

import unnamed.Function1;

public final class ContentTypeFunction implements Function1 {
    final Function1 contentType;
    final List items;

    public ContentTypeFunction(Function1 contentType, List items) {
        this.contentType = contentType;
        this.items = items;
    }

    public final Object invoke(int index) {
        // An index outside items makes List.get throw rather than return null.
        return this.contentType.invoke(this.items.get(index));
    }

    @Override
    public Object invoke(Object obj) {
        return invoke(((Number) obj).intValue());
    }
}
