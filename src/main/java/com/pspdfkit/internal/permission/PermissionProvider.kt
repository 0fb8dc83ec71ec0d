/*
 * Answers permission questions for the app through an Android context: grants come from
 * ContextCompat's self-check, and manifest requests come from the package info read with
 * GET_PERMISSIONS.
 */
package com.pspdfkit.internal.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Tells which permissions the app holds and which its manifest asks for.
 */
interface PermissionProvider {

    fun hasPermission(permission: String): Boolean

    fun hasPermissionInManifest(permission: String): Boolean

    companion object {
        /** The provider that asks the system through the given context. */
        fun implementation(context: Context): PermissionProvider = ContextPermissionProvider(context.applicationContext ?: context)
    }
}

private class ContextPermissionProvider(private val context: Context) : PermissionProvider {

    /**
     * Only PERMISSION_GRANTED counts as held; any denied result gives false.
     */
    override fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    override fun hasPermissionInManifest(permission: String): Boolean {
        val info = try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
        } catch (e: PackageManager.NameNotFoundException) {
            // A package name that cannot be found counts as requesting no permissions.
            return false
        }
        // requestedPermissions is null when the manifest requests none; comparing with true turns
        // that null into false.
        return info.requestedPermissions?.contains(permission) == true
    }
}
