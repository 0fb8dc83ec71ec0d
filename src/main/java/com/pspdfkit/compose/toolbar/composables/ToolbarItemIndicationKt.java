/*
 * Exposes one static wi4 value built at class load from an ii1 wrapping a jb4. defaultIndication
 * returns ToolbarItemIndication.Companion.getDefault().
 */
package com.pspdfkit.compose.toolbar.composables;

import unnamed.ii1;
import unnamed.jb4;
import unnamed.wi4;

public final class ToolbarItemIndicationKt {
    private static final wi4 LocalToolbarItemIndication;

    static {
        jb4 defaultSupplier = new jb4((byte) 29);
        LocalToolbarItemIndication = new ii1(defaultSupplier, (byte) 0);
    }

    private static final ToolbarItemIndication LocalToolbarItemIndication$lambda$0() {
        return ToolbarItemIndication.Companion.getDefault();
    }

    /**
     * Returns the same value as the private lambda, so both paths yield the companion default.
     */
    public static ToolbarItemIndication defaultIndication() {
        return LocalToolbarItemIndication$lambda$0();
    }

    public static final wi4 getLocalToolbarItemIndication() {
        return LocalToolbarItemIndication;
    }
}
