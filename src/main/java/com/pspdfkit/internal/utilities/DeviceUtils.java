package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * Facts about the device's current screen.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
