/*
 * Implements ResourcesProvider by forwarding each lookup to the wrapped Context or its Resources,
 * so code typed against the interface can read resources without holding a Context itself.
 */
package com.pspdfkit.viewer.utils.resources;

import android.content.Context;

public final class AndroidResourcesProvider implements ResourcesProvider {
    public static final int $stable = 8;
    private final Context context;

    public AndroidResourcesProvider(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public boolean getBoolean(int i) {
        return this.context.getResources().getBoolean(i);
    }

    @Override
    public String getString(int i, Object... args) {
        // Context.getString(int, Object...) uses the resource as a format string, so "Page %1$d"
        // with args {3} yields "Page 3".
        String string = this.context.getString(i, args);
        return string;
    }

    @Override
    public String[] getStringArray(int i) {
        String[] stringArray = this.context.getResources().getStringArray(i);
        return stringArray;
    }

    @Override
    public String getString(int i) {
        String string = this.context.getString(i);
        return string;
    }
}
