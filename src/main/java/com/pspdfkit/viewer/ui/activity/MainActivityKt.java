package com.pspdfkit.viewer.ui.activity;

import com.mikepenz.materialdrawer.d.f;

public final class MainActivityKt {

    /**
     * Applies the given identifier to the drawer item.
     */
    static final f withIdentifier(f item, int identifier) {
        // Returns the result of item.a, so the call can be chained.
        return item.a(identifier);
    }
}
