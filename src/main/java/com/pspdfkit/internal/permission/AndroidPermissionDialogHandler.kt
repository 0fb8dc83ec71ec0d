/*
 * Checks a fixed set of permissions and, if any is missing, hands the request to a
 * PermissionFragment found or added under one tag. The fragment gets the callback and rationale
 * resource, then is attached and started on the main looper. When every permission is already
 * held, the callback gets true at once.
 */
package com.pspdfkit.internal.permission

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager

/**
 * Generic handling of permissions using a dialog.
 */
internal class AndroidPermissionDialogHandler(private val permissions: Array<String>, private val rationaleStringRes: Int) : AndroidPermissionHandler {

    /**
     * Returns false at the first permission the provider reports missing; an empty array yields
     * true.
     */
    private fun hasPermissions(permissionProvider: PermissionProvider): Boolean {
        for (permission in permissions) {
            if (!permissionProvider.hasPermission(permission)) {
                return false
            }
        }
        return true
    }

    override fun handlesPermission(permission: String): Boolean {
        // Matching is case-sensitive.
        return permissions.any { it.equals(permission, false) }
    }

    @SuppressLint("CommitTransaction")
    override fun requestPermissions(
        context: Context,
        fragmentManager: FragmentManager,
        permissionProvider: PermissionProvider,
        callback: (Boolean) -> Unit
    ) {
        if (hasPermissions(permissionProvider)) {
            callback(true)
        } else {
            // Reusing the tagged fragment keeps one request fragment per manager; the new callback
            // replaces any earlier one.
            val permissionFragment = (
                fragmentManager.findFragmentByTag(FRAGMENT_TAG)
                    ?: PermissionFragment.newInstance(permissions)
                ) as PermissionFragment

            permissionFragment.onPermissionGrantedCallback = callback
            permissionFragment.permissionsRationale = rationaleStringRes

            // Attach the fragment and start the request on the main thread.
            Handler(Looper.getMainLooper()).post {
                if (!permissionFragment.isAdded) {
                    fragmentManager.beginTransaction().apply {
                        add(0, permissionFragment, FRAGMENT_TAG)
                    }.commitNow()
                }
                // Skipping while a request is pending avoids launching a second system request.
                if (!permissionFragment.hasPendingRequest) {
                    permissionFragment.requestPermissions()
                }
            }
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "com.pspdfkit.internal.permission.AndroidPermissionDialogHandler.FRAGMENT_TAG"
    }
}
