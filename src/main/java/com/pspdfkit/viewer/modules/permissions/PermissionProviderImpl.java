/*
 * Answers feature and permission queries against the Context it was built with. Both permission
 * overloads follow one rule when Permission.Companion.canUseAndroid11StoragePermission() holds:
 * STORAGE_ANDROID11, and any raw permission string it lists, is judged by
 * Environment.isExternalStorageManager() instead of a normal permission check.
 */
package com.pspdfkit.viewer.modules.permissions;

import android.content.Context;
import android.os.Environment;

import unnamed.ColorStateListLoader;

public final class PermissionProviderImpl implements PermissionProvider {
    public static final int $stable = 8;
    private final Context context;

    public PermissionProviderImpl(Context context) {
        this.context = context;
    }

    @Override // com.pspdfkit.viewer.modules.permissions.PermissionProvider
    public boolean hasFeature(String feature) {
        return this.context.getPackageManager().hasSystemFeature(feature);
    }

    @Override // com.pspdfkit.viewer.modules.permissions.PermissionProvider
    public boolean hasPermission(Permission permission) {
        // Other Permission values, and this one when the check is unavailable, fall through to the
        // interface's default method.
        if (Permission.Companion.canUseAndroid11StoragePermission() && permission == Permission.STORAGE_ANDROID11) {
            return Environment.isExternalStorageManager();
        }
        return PermissionProvider.super.hasPermission(permission);
    }

    @Override // com.pspdfkit.viewer.modules.permissions.PermissionProvider
    public boolean hasPermission(String str) {
        if (Permission.Companion.canUseAndroid11StoragePermission()) {
            Permission permission = Permission.STORAGE_ANDROID11;
            if (permission.getAndroidPermissions().contains(str)) {
                return hasPermission(permission);
            }
        }
        // The permission counts as granted only when the call returns 0.
        return ColorStateListLoader.checkSelfPermission(this.context, str) == 0;
    }
}
