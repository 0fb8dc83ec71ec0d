/*
 * Returns null for every item, so all lazy-list entries share one content type; use the single
 * INSTANCE.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables;

import unnamed.Function1;

public final class NullContentType implements Function1 {
    public static final NullContentType INSTANCE = new NullContentType();

    @Override // unnamed.Function1
    public final Void invoke(Object item) {
        return null;
    }
}
