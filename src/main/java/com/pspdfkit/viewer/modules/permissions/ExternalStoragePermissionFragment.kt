/*
 * Asks at runtime for the read and write external storage permissions and reports the outcome
 * through onPermissionGrantedCallback. requestFileSystemPermission sets hasPendingRequest and
 * starts the system request. If that request is denied and the rationale check returns false,
 * onRequestPermissionsResult shows an alert that can open the app's settings screen, and the
 * return from there is handled in onActivityResult. Every outcome goes through finish, which
 * clears the flag, invokes the callback and removes the fragment, deferring removal to onResume
 * when the fragment isn't resumed.
 */
package com.pspdfkit.viewer.modules.permissions

import android.Manifest
import android.support.v7.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import com.pspdfkit.viewer.R
import com.pspdfkit.viewer.analytics.intercomEvent

/** State holding fragment used to ask for the correct permissions. */
class ExternalStoragePermissionFragment : Fragment() {

  /**
   * Only hasPendingRequest is saved in onSaveInstanceState, so after recreation this stays null
   * until a caller sets it again, and finish then reports nothing.
   */
  var onPermissionGrantedCallback: ((Boolean) -> Unit)? = null

  var hasPendingRequest = false
    private set

  var shouldFinish = false

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing bundle or key yields false, so a fresh fragment starts with no open request.
    hasPendingRequest = savedInstanceState?.getBoolean(STATE_PENDING_REQUEST, false) ?: false
  }

  override fun onResume() {
    super.onResume()

    // Set by finish when the removal couldn't be committed at that time.
    if (shouldFinish) {
      shouldFinish = false
      fragmentManager.beginTransaction().remove(this).commit()
    }
  }

  override fun onRequestPermissionsResult(
      requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    when (requestCode) {
      EXTERNAL_STORAGE_REQUEST -> {
        // Success needs exactly two results, both granted; an empty array counts as a denial.
        if (grantResults.size == 2 && grantResults.all { result -> result == PERMISSION_GRANTED }) {
          // Permission granted, we are done.
          finish(true)
        } else {
          // We assume that a previous request to show permissions did not show a dialog.
          val showRationale =
              shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)

          // Only the read permission decides this branch. A false result after a denial leads to
          // the settings dialog instead of ending the request.
          if (showRationale) {
            // We can show the permission dialog again later.
            finish(false)
          } else {
            // Show an alert and forward the user to the settings to enable permissions.
            intercomEvent(
                "permission_permanently_denied",
                mapOf("permission" to Manifest.permission.READ_EXTERNAL_STORAGE))
            AlertDialog.Builder(context)
                .setMessage(getString(R.string.permission_rationale_local_access_denied_permanently))
                .setNegativeButton(getString(R.string.btn_negative_cancel)) {
                  dialog: DialogInterface,
                  _: Int ->
                  dialog.cancel()
                }
                .setPositiveButton(getString(R.string.btn_positive_open_settings)) {
                  dialog: DialogInterface,
                  _: Int ->
                  dialog.dismiss()
                  val intent =
                      Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", context.packageName, null)
                      }
                  // The outcome arrives in onActivityResult under this request code.
                  startActivityForResult(intent, REQUEST_PERMISSION_SETTING)
                }
                .setCancelable(true)
                .setOnCancelListener { finish(false) }
                .show()
          }
        }
      }
      else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
  }

  override fun onSaveInstanceState(outState: Bundle?) {
    super.onSaveInstanceState(outState)
    outState?.putBoolean(STATE_PENDING_REQUEST, hasPendingRequest)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    if (requestCode == REQUEST_PERMISSION_SETTING) {
      // Both permissions are checked again no matter what resultCode the settings screen returned.
      finish(
          ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) ==
              PERMISSION_GRANTED &&
              ContextCompat.checkSelfPermission(
                  context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED)
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /** Called to notify the fragment of a ending request. */
  private fun finish(success: Boolean) {
    hasPendingRequest = false
    onPermissionGrantedCallback?.invoke(success)

    // Committing a removal after the state has been saved would throw, so the removal waits for
    // onResume.
    if (isResumed) {
      fragmentManager.beginTransaction().remove(this).commit()
    } else {
      shouldFinish = true
    }
  }

  /** Requests the read and write external storage permissions at runtime. */
  fun requestFileSystemPermission() {
    // Set before the system call so that AndroidPermissionDialogHandler won't start a second
    // request while this one is open.
    hasPendingRequest = true
    requestPermissions(
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        EXTERNAL_STORAGE_REQUEST)
  }

  companion object {

    /** ID for requests for reading from the devices external storage. */
    private const val EXTERNAL_STORAGE_REQUEST = 9041

    /** Request code for response to finished device settings. */
    private const val REQUEST_PERMISSION_SETTING = 9042

    private const val STATE_PENDING_REQUEST = "hasPendingRequest"
  }
}
