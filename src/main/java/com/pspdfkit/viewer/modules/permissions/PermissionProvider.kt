package com.pspdfkit.viewer.modules.permissions

/**
 * Answers which features the device has and which permissions the app holds.
 */
interface PermissionProvider {
    fun hasFeature(feature: String): Boolean

    fun hasPermission(permission: String): Boolean

    /** A permission is held when every Android permission that it stands for is granted. */
    fun hasPermission(permission: Permission): Boolean = permission.androidPermissions.all { hasPermission(it) }
}
