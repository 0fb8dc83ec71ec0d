/*
 * Keeps one color scheme together with the inputs it was built from: a weakly held theme, that
 * theme's hash, a key and a UI mode. matches tells whether all four equal the given ones.
 */
package com.pspdfkit.compose.theme;

import android.content.res.Resources;

import java.lang.ref.WeakReference;

final class XmlSchemeCache {
    private final int key;
    private final UiColorScheme scheme;
    private final WeakReference<Resources.Theme> theme;
    private final int themeHash;
    private final int uiMode;

    public XmlSchemeCache(WeakReference<Resources.Theme> theme, int themeHash, int key, int uiMode, UiColorScheme scheme) {
        this.theme = theme;
        this.themeHash = themeHash;
        this.key = key;
        this.uiMode = uiMode;
        this.scheme = scheme;
    }

    public final UiColorScheme getScheme() {
        return this.scheme;
    }

    public final boolean matches(Resources.Theme theme, int themeHash, int key, int uiMode) {
        // The theme is compared by identity; once the weak reference is cleared, get returns null
        // and no non-null theme can match.
        return this.theme.get() == theme && this.themeHash == themeHash && this.key == key && this.uiMode == uiMode;
    }
}
