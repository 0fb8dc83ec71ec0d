/*
 * Answers hardware feature and permission checks for the viewer. When
 * canUseAndroid11StoragePermission is true, every STORAGE_ANDROID11 query resolves to
 * Environment.isExternalStorageManager. This applies whether the query comes as a raw permission
 * string or as the Permission value.
 */
package com.pspdfkit.viewer.modules.permissions

import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat

/**
 * A provider for checking against hardware features and permissions availability.
 */
class PermissionProviderImpl(private val context: Context) : PermissionProvider {

    override fun hasFeature(feature: String): Boolean {
        return context.packageManager.hasSystemFeature(feature)
    }

    override fun hasPermission(permission: String): Boolean {
        // Strings in the STORAGE_ANDROID11 group go to the Permission overload, so both overloads
        // give the same answer.
        if (Permission.canUseAndroid11StoragePermission() && Permission.STORAGE_ANDROID11.androidPermissions.contains(permission)) {
            return hasPermission(Permission.STORAGE_ANDROID11)
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    override fun hasPermission(permission: Permission): Boolean {
        if (Permission.canUseAndroid11StoragePermission() && permission == Permission.STORAGE_ANDROID11) {
            return Environment.isExternalStorageManager()
        } else {
            // Any other Permission uses PermissionProvider's default implementation.
            return super.hasPermission(permission)
        }
    }
}
