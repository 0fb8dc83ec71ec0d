/*
 * Holds one CompositionLocal for the page view scheme, created once in the static initializer from
 * a ComposeNodeInitializer. defaultPageViewScheme builds a new PageViewScheme from fixed
 * constructor arguments on every call, so callers never share that instance.
 */
package com.pspdfkit.internal.views.page.pageview.ui;

import unnamed.ComposeNodeInitializer;
import unnamed.CompositionLocal;
import unnamed.CompositionLocalKey;

public final class LocalUiSchemesKt {
    private static final CompositionLocal LocalPageViewScheme;

    static {
        ComposeNodeInitializer defaultFactory = new ComposeNodeInitializer((byte) 29);
        LocalPageViewScheme = new CompositionLocalKey(defaultFactory, (byte) 1);
    }

    public static final CompositionLocal getLocalPageViewScheme() {
        return LocalPageViewScheme;
    }

    private static final PageViewScheme createDefaultPageViewScheme() {
        return new PageViewScheme(null, false, 0, null, 15, null);
    }

    public static PageViewScheme defaultPageViewScheme() {
        return createDefaultPageViewScheme();
    }
}
