package com.pspdfkit.viewer.modules.permissions

import android.Manifest
import android.os.Build
import android.provider.Settings
import androidx.annotation.StringRes
import com.pspdfkit.viewer.shared.R

/**
 * requestCode must be unique per entry, because PermissionFragment maps results back by the first
 * entry with a matching code. STORAGE_ANDROID11 holds a settings intent action rather than a
 * manifest permission; its first entry is used as that action.
 */
enum class Permission(
    /** Resource ID of the string that should be shown to the user when the permission is permanently denied. */
    @StringRes val rationalResourceId: Int,
    /** List of Android platform permissions this permission represents combined to a single. */
    val androidPermissions: List<String>,

    /** Request code to be set to identify the response. */
    val requestCode: Int
) {
    /** Permission for accessing storage. */
    STORAGE(R.string.permission_rationale_local_access_denied_permanently, listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), requestCode = 1),

    /** Permission for accessing all files, granted through the settings screen. */
    STORAGE_ANDROID11(
        R.string.permission_rationale_local_access_denied_permanently,
        listOf(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION),
        requestCode = 2
    ),

    /** Permission for the camera. */
    CAMERA(R.string.permission_rationale_camera_access_denied_permanently, listOf(Manifest.permission.CAMERA), requestCode = 3);

    companion object {
        /**
         * True on API 30 (R) and above.
         */
        fun canUseAndroid11StoragePermission() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
