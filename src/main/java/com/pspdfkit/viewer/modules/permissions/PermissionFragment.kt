/*
 * Runs one permission request at a time inside a UI-less fragment and reports a single Boolean to
 * onPermissionGrantedCallback. Ordinary permissions go through requestPermissions and come back in
 * onRequestPermissionsResult. The all-files permission on Android 11 and later, and the
 * app-settings detour after a permanent denial, go through startActivityForResult and come back in
 * onActivityResult. Each path ends in finish, which clears hasPendingRequest, invokes the
 * callback, and removes the fragment at once or, if it is not resumed, on the next onResume via
 * shouldFinish.
 */
package com.pspdfkit.viewer.modules.permissions

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.shared.R
import org.koin.android.ext.android.get

internal class PermissionFragment : Fragment() {

    companion object {
        private const val REQUEST_PERMISSION_SETTING = 1

        private const val STATE_PENDING_REQUEST = "hasPendingRequest"
    }

    /**
     * Shown only after a permanent denial. Cancel or back report false through the cancel
     * listener; Open settings dismisses instead, which does not fire that listener, and the result
     * then arrives in onActivityResult with REQUEST_PERMISSION_SETTING.
     */
    private fun showPermissionSettingsDialog(context: Context, permission: Permission) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(permission.rationalResourceId))
            .setNegativeButton(context.getString(R.string.btn_negative_cancel)) { dialogInterface, _ ->
                dialogInterface.cancel()
            }
            .setPositiveButton(context.getString(R.string.btn_positive_open_settings)) { dialogInterface, _ ->
                dialogInterface.dismiss()
                startSettingsActivity(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, REQUEST_PERMISSION_SETTING)
            }
            .setCancelable(true)
            .setOnCancelListener {
                finish(false)
            }
            .show()
    }

    /** Starts settings activity, has to be called from within fragment. */
    private fun startSettingsActivity(action: String, requestCode: Int) {
        // The package URI makes the settings screen open on this app's own page; without a context
        // the intent carries a null URI.
        val uri = context?.let { Uri.fromParts("package", it.packageName, null) }
        val intent = Intent(action, uri)
        if (isAdded) {
            activity?.let {
                startActivityForResult(intent, requestCode)
            }
        }
    }

    // Set when the fragment removal has to wait until the fragment is resumed.
    var shouldFinish = false

    // Substitute for requestCode.
    var hasPendingRequest = false
        private set

    var onPermissionGrantedCallback: ((Boolean) -> Unit)? = null

    // The permission of the current request, read back after returning from the settings screen.
    private var requestedPermission: Permission? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the pending flag is restored; requestedPermission is not saved, so after recreation
        // the settings-return path reports false.
        hasPendingRequest = savedInstanceState?.getBoolean(STATE_PENDING_REQUEST, false) ?: false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Store whether a permission request is pending.
        outState.putBoolean(STATE_PENDING_REQUEST, hasPendingRequest)
    }

    fun requestPermission(permission: Permission) {
        hasPendingRequest = true
        requestedPermission = permission
        // STORAGE_ANDROID11 names a settings action rather than a runtime permission, so on
        // Android 11 (R) and later it is sent as an intent to the settings screen.
        if (Permission.canUseAndroid11StoragePermission() && permission == Permission.STORAGE_ANDROID11) {
            // If the settings screen cannot be started, for example when no activity handles the
            // action, the request ends with false.
            try {
                startSettingsActivity(permission.androidPermissions.first(), permission.requestCode)
            } catch (exception: Exception) {
                finish(false)
            }
        } else {
            requestPermissions(permission.androidPermissions.toTypedArray(), permission.requestCode)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is ignored; whether the grant was given is read again from the
        // PermissionProvider.
        if (Permission.canUseAndroid11StoragePermission() && requestCode == Permission.STORAGE_ANDROID11.requestCode) {
            val permissionGranted = AndroidPermissionRequester.hasPermission(Permission.STORAGE_ANDROID11)
            finish(permissionGranted)
        } else if (requestCode == REQUEST_PERMISSION_SETTING) {
            // Returning from the app details page reports whether requestedPermission is now
            // granted, or false if it was never set.
            finish(requestedPermission?.let { AndroidPermissionRequester.hasPermission(it) } ?: false)
        }
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Request codes 1 to 3 map back to Permission entries. Any other code is passed to the
        // superclass and leaves the pending flag untouched.
        val permission = Permission.entries.firstOrNull { it.requestCode == requestCode }
        if (permission == null) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            return
        }
        hasPendingRequest = false

        when {
            // The checks run in this order: a full grant wins; otherwise a permanent denial leads
            // to the settings dialog instead of an immediate false. For example, STORAGE with
            // results [GRANTED, DENIED] fails the first check because not every result is granted.
            allPermissionsGranted(grantResults, permission) -> finish(true)
            anyPermissionDeniedPermanently(permission) -> processPermanentlyDeniedPermission(permission)
            else -> finish(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // shouldFinish is set by finish while the fragment was paused, such as when a result came
        // back with another screen in front. The removal happens here, once the fragment is
        // resumed.
        if (shouldFinish) {
            shouldFinish = false
            // Clean up.
            if (isAdded) {
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun finish(success: Boolean) {
        hasPendingRequest = false
        // Replies right away; removal of the fragment is postponed to onResume() when the fragment is not resumed.
        onPermissionGrantedCallback?.invoke(success)
        if (isResumed) {
            // Clean up.
            if (isAdded) {
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        } else {
            shouldFinish = true
        }
    }

    private fun allPermissionsGranted(grantResults: IntArray, permission: Permission): Boolean {
        // The size check makes an empty result array, as delivered for an interrupted request,
        // count as not granted; all alone would return true for it.
        return grantResults.size == permission.androidPermissions.size && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
    }

    private fun anyPermissionDeniedPermanently(permission: Permission): Boolean {
        // shouldShowRequestPermissionRationale is false after "don't ask again", but also for a
        // permission never asked. The check is therefore only meaningful right after a denial,
        // which is where it is called.
        return permission.androidPermissions.any { !shouldShowRequestPermissionRationale(it) }
    }

    private fun processPermanentlyDeniedPermission(permission: Permission) {
        // The analytics event is sent before the context check, so it is recorded even when no
        // dialog can be shown.
        val viewerAnalytics = get<ViewerAnalytics>()
        viewerAnalytics.sendEvent("permission_permanently_denied", Bundle().apply { putString("permission", permission.name) })

        val context = context ?: return
        showPermissionSettingsDialog(context, permission)
    }
}
