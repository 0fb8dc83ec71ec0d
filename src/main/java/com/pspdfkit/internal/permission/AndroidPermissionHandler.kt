package com.pspdfkit.internal.permission

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.pspdfkit.R

/**
 * Requests a set of Android runtime permissions, reporting the outcome to a callback.
 */
internal interface AndroidPermissionHandler {

    /** True if this handler is the one that requests the given permission. */
    fun handlesPermission(permission: String): Boolean

    fun requestPermissions(
        context: Context,
        fragmentManager: FragmentManager,
        permissionProvider: PermissionProvider,
        callback: (Boolean) -> Unit
    )

    companion object {
        private val storageHandler: AndroidPermissionHandler by lazy {
            AndroidPermissionDialogHandler(
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                R.string.permission_rationale_local_access_denied_permanently
            )
        }

        /** The handler of the external storage permissions. */
        @JvmStatic
        fun getExternalStoragePermissionHandler(): AndroidPermissionHandler = storageHandler
    }
}
