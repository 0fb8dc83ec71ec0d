package com.pspdfkit.viewer.ui.theme.compose;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Holds the resolver's view; once that view leaves the window, the next get() calls the resolver
 * again, so the resolver may run many times.
 */
final class AttachedViewCache {
    private final Function0<? extends View> resolve;
    private View view;

    public AttachedViewCache(final Function0<? extends View> resolve) {
        super();
        this.resolve = resolve;
    }

    // Returns the cached view while it is still attached, otherwise resolves and caches a new one.
    public final View get() {
        View it = view;
        if (it != null) {
            if (!it.isAttachedToWindow()) {
                it = null;
            }
            if (it != null) return it;
        }

        View view = this.resolve.invoke();
        this.view = view;
        return view;
    }
}
