package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.NonNull;

/**
 * Facts about the device's current screen.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** Whether the screen is a tablet's: at least 600dp on its smallest side. */
    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the screen has room for two pages side by side: it is wider than high. */
    public static boolean hasRoomForDoublePageMode(@NonNull Context context) {
        return isLandscape(context);
    }

    public static boolean isLandscape(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Whether the screen can show a dialog of the given width and height dimensions whole. */
    public static boolean hasSpaceForDialog(@NonNull Resources resources, int widthRes, int heightRes) {
        Configuration configuration = resources.getConfiguration();
        float density = resources.getDisplayMetrics().density;
        return configuration.screenWidthDp * density >= resources.getDimension(widthRes)
                && configuration.screenHeightDp * density >= resources.getDimension(heightRes);
    }
}
