/*
 * Fades a packed color to a given alpha through tg0.b and returns tg0.k for the unspecified value
 * 16; the public accessor only forwards to the private helper.
 */
package com.pspdfkit.compose.theme;

import unnamed.tg0;

public final class StyleElementsKt {
    private static final float DISABLED_ALPHA = 0.38f;
    private static final float DISABLED_ITEM_ALPHA = 0.5f;

    public static final long _access$fadedOrUnspecified_DxMtmZc(long color, float alpha) {
        return fadedOrUnspecified_DxMtmZc(color, alpha);
    }

    // Unspecified colors stay unspecified instead of being faded.
    private static final long fadedOrUnspecified_DxMtmZc(long color, float alpha) {
        return color != 16L ? tg0.b(color, alpha) : tg0.k;
    }
}
