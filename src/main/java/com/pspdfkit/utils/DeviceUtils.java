package com.pspdfkit.utils;

import android.content.Context;

import com.pspdfkit.internal.c4_2;

/**
 * Package-private, so only code in com.pspdfkit.utils can reach these public members.
 */
class DeviceUtils {

    public DeviceUtils() {}

    /**
     * Tells whether this device supports annotation overlay mode.
     *
     * @param context Current context.
     * @return Whether this mode is supported.
     */
    public static boolean supportsAnnotationOverlayMode(final Context context) {
        return c4_2.l(context);
    }
}
