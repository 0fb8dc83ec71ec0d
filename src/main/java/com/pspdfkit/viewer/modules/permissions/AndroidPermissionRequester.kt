/*
 * Grants a Permission through a headless fragment. If the PermissionProvider from Koin already
 * reports it granted, the callback fires at once. Otherwise a PermissionFragment tagged per
 * permission is reused or added synchronously and given the callback, then asked to request unless
 * a request is already in flight.
 */
package com.pspdfkit.viewer.modules.permissions

import android.content.Context
import androidx.fragment.app.FragmentManager
import org.koin.java.KoinJavaComponent

/** Requester that requests permissions through a [PermissionFragment]. */
internal class AndroidPermissionRequester : PermissionRequester {

    companion object {
        fun hasPermission(permission: Permission): Boolean = KoinJavaComponent.get<PermissionProvider>(PermissionProvider::class.java).hasPermission(permission)

        private const val FRAGMENT_TAG_PREFIX = "PermissionFragment_"
    }

    override fun requestPermission(context: Context, fragmentManager: FragmentManager, permission: Permission, callback: (Boolean) -> Unit) {
        if (hasPermission(permission)) {
            callback(true)
            return
        }

        // Each permission name gets its own tag, so STORAGE and CAMERA requests use separate
        // fragments; a found fragment has its callback replaced by the newest caller's.
        val fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG_PREFIX + permission.name) as PermissionFragment? ?: PermissionFragment()
        fragment.onPermissionGrantedCallback = callback

        // Add if needed. If already added, communicate to fragment what to do.
        if (!fragment.isAdded) {
            fragmentManager.beginTransaction()
                .add(fragment, FRAGMENT_TAG_PREFIX + permission.name)
                .commitNow()
        }
        if (!fragment.hasPendingRequest) {
            fragment.requestPermission(permission)
        }
    }
}
