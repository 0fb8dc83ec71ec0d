/*
 * Wraps two package manager lookups so callers need not check the API level: from API 33
 * (TIRAMISU) each uses the flags-object overload, before it the int-flag one.
 */
package com.pspdfkit.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

/** Package manager calls in the form that each Android version takes. */
public final class PackageManagerExtensions {
    private PackageManagerExtensions() {}

    /** The {@code meta-data} of the application's manifest entry, or null. */
    @Nullable
    public static Bundle getMetaData(PackageManager packageManager, String packageName) throws PackageManager.NameNotFoundException {
        ApplicationInfo info;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Without GET_META_DATA the manifest's meta-data isn't loaded and metaData stays null.
            info = packageManager.getApplicationInfo(packageName, PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA));
        } else {
            info = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        }
        // Also null when the manifest declares no meta-data; an unknown package throws
        // NameNotFoundException instead.
        return info.metaData;
    }

    public static PackageInfo getSupportPackageInfo(PackageManager packageManager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The int flags are wrapped unchanged, so callers pass the same GET_ constants on
            // every version.
            return packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(flags));
        }
        return packageManager.getPackageInfo(packageName, flags);
    }
}
