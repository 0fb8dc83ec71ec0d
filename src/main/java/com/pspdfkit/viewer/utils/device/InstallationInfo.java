/*
 * Reports which package installed this app by asking the package manager about the app's own
 * package name, choosing the API by platform level. A missing installer is reported as a fixed
 * placeholder string instead of null, so callers always get a string. wasInstalledFromAmazon
 * builds on that name by checking it for "amazon" through StringMatcher.
 */
package com.pspdfkit.viewer.utils.device;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import unnamed.StringMatcher;

public final class InstallationInfo {
    private final Context context;
    private final String undefinedInstaller;
    public static final int $stable = 8;

    public InstallationInfo(Context context) {
        super();
        this.context = context;
        // Returned in place of a null installer name, so wasInstalledFromAmazon never receives
        // null.
        this.undefinedInstaller = "developer/undefined";
    }

    public final String getInstallerPackageName() {
        try {
            // getInstallSourceInfo exists from API 30 on; older devices use
            // getInstallerPackageName.
            if (Build.VERSION.SDK_INT >= 30) {
                InstallSourceInfo installSourceInfo = this.context.getPackageManager().getInstallSourceInfo(this.context.getPackageName());
                String installingPackageName = installSourceInfo.getInstallingPackageName();
                if (installingPackageName == null) {
                    installingPackageName = this.undefinedInstaller;
                }

                return installingPackageName;
            } else {
                String installerPackageName = this.context.getPackageManager().getInstallerPackageName(this.context.getPackageName());
                if (installerPackageName == null) {
                    installerPackageName = this.undefinedInstaller;
                }

                return installerPackageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is a checked exception; sneakyThrow rethrows it unchanged so
            // this method needs no throws clause.
            throw sneakyThrow(e);
        }
    }

    public final boolean wasInstalledFromAmazon() {
        return StringMatcher.contains(this.getInstallerPackageName(), "amazon", true);
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception object is thrown as is;
        // the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
