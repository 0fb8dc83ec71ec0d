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
        View cachedView = view;
        if (cachedView != null) {
            if (!cachedView.isAttachedToWindow()) {
                cachedView = null;
            }
            if (cachedView != null) return cachedView;
        }

        View view = this.resolve.invoke();
        this.view = view;
        return view;
    }
}
