package com.pspdfkit.internal.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment as ViewFragment
import com.pspdfkit.R

/**
 * Holds all the necessary pieces to request a set of permissions
 */
internal class PermissionFragment : ViewFragment() {

    private lateinit var permissionsRequestLauncher: ActivityResultLauncher<Array<String>>
    private lateinit var settingsMenuLauncher: ActivityResultLauncher<Intent>

    /**
     * Set when removal must wait until the fragment is resumed again.
     */
    private var shouldFinish = false
    var onPermissionGrantedCallback: ((Boolean) -> Unit)? = null

    /**
     * Tracks if we have a pending permission request
     */
    var hasPendingRequest = false
        private set

    var permissionsRationale = 0

    /** Clean up the fragment */
    private fun finish(granted: Boolean) {
        hasPendingRequest = false
        // The callback runs before removal, even when removal is deferred to onResume.
        onPermissionGrantedCallback?.invoke(granted)

        // Transactions are only committed while resumed; otherwise removal happens in onResume.
        if (isResumed) {
            if (isAdded) {
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        } else {
            // If we currently can't finish the fragment gracefully (e.g. onSaveInstanceState has
            // been called already), we set a flag to finish it in onResume instead.
            shouldFinish = true
        }
    }

    /**
     * True if any requested permission is not handled by the external storage handler. When every
     * permission is storage-related, a single grant is enough. An empty list gives false.
     */
    private val requiresAllPermissionsGranted get() = permissions.any { permission ->
        !AndroidPermissionHandler.getExternalStoragePermissionHandler().handlesPermission(permission)
    }

    /**
     * Required permissions, request them with [requestPermissions] method.
     */
    val permissions: Array<String>
        get() = arguments?.getStringArray(ARG_PERMISSIONS) ?: arrayOf()

    fun requestPermissions() {
        hasPendingRequest = true
        permissionsRequestLauncher.launch(permissions)
    }

    private fun showPermissionSettingsDialog(context: Context?) {
        // Without a context no dialog is shown, so the flow finishes here instead.
        context ?: return finish(false)

        val builder = AlertDialog.Builder(context)
        builder.setMessage(context.getString(permissionsRationale))
        builder.setNegativeButton(context.getString(R.string.pspdf__cancel)) { dialog, _ ->
            dialog.cancel()
        }
        builder.setPositiveButton(context.getString(R.string.pspdf__open_settings)) { dialog, _ ->
            dialog.dismiss()

            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            val uri = Uri.fromParts("package", context.packageName, /* fragment= */null)
            intent.data = uri
            settingsMenuLauncher.launch(intent)
        }
        // Fires after cancel, a touch outside and the settings button alike, so every dialog path
        // ends with false.
        builder.setOnDismissListener {
            // Finish the flow after showing a dialog is done.
            finish(false)
        }
        builder.setCancelable(true)
        builder.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restored so a request started before recreation is not reported as idle.
        hasPendingRequest = savedInstanceState?.getBoolean(STATE_PENDING_REQUEST, false) ?: false
        if (savedInstanceState != null) {
            // The rationale is set by the handler, not through arguments, so it must come back
            // from saved state.
            permissionsRationale = savedInstanceState.getInt(STATE_RATIONALE, permissionsRationale)
        }
        // Launchers are registered in onCreate because registration must happen before the
        // fragment is started. Example: two non-storage permissions reported as one granted and
        // one denied give false. If both are storage permissions, the same result gives true.
        permissionsRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissionsRequestResult ->
            val result = if (requiresAllPermissionsGranted) {
                // Every requested permission has to be reported and all of them have to be granted.
                permissionsRequestResult.size == permissions.size && (
                    permissionsRequestResult.isEmpty() ||
                        permissionsRequestResult.values.all { permissionGranted -> permissionGranted }
                    )
            } else {
                // It's enough if any of the reported permissions was granted.
                permissionsRequestResult.isNotEmpty() && permissionsRequestResult.values.any { it }
            }
            if (result) {
                // If the permissions were granted, we can finish early.
                finish(true)
                return@registerForActivityResult
            }

            // If no rationale can be shown for the first permission anymore, offer the app settings instead.
            val permission = permissions.firstOrNull()
            // No rationale is available for the first permission, so the settings dialog is
            // offered instead.
            if (permission != null && !shouldShowRequestPermissionRationale(permission)) {
                showPermissionSettingsDialog(context)
            } else {
                // Without the settings dialog the flow finishes right away.
                finish(false)
            }
        }
        // The settings result is ignored; the flow has already finished with false.
        settingsMenuLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}
    }

    override fun onResume() {
        super.onResume()
        if (shouldFinish) {
            // If the fragment had requested to finish earlier (e.g. while state was saved) then we
            // finish now because we can commit transactions again.
            shouldFinish = false
            if (isAdded) {
                parentFragmentManager.beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_PENDING_REQUEST, hasPendingRequest)
        outState.putInt(STATE_RATIONALE, permissionsRationale)
    }

    companion object {

        /** Request code used to request permissions.  */
        private const val REQUEST_PERMISSIONS = 9041
        private const val REQUEST_PERMISSION_SETTING = 9042
        private const val ARG_PERMISSIONS = "permissions"
        private const val STATE_PENDING_REQUEST = "hasPendingRequest"
        private const val STATE_RATIONALE = "permissionsRationale"

        /**
         * Permissions travel in the arguments bundle so they survive fragment recreation.
         */
        fun newInstance(permissions: Array<String>): PermissionFragment {
            val arguments = Bundle()
            arguments.putStringArray(ARG_PERMISSIONS, permissions)
            val fragment = PermissionFragment()
            fragment.arguments = arguments
            return fragment
        }
    }
}
