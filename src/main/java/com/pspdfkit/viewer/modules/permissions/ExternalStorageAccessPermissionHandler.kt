package com.pspdfkit.viewer.modules.permissions

import android.content.Context
import android.support.v4.app.FragmentManager

/**
 * Contains code to handle the permission needed to access the files on the external storage of the
 * device.
 */
interface ExternalStorageAccessPermissionHandler {

  /**
   * Checks for the needed permissions to access the external storage and asks for them if they
   * aren't present. The [callback] is executed with whether the permissions were granted.
   */
  fun requestExternalStoragePermissions(
      context: Context, fragmentManager: FragmentManager, callback: (Boolean) -> Unit)

  /**
   * Each call returns a new handler. Request state lives in the fragment found by tag, so separate
   * handlers still share one fragment.
   */
  companion object {

    /** Returns the current permission handler implementation. */
    fun implementation(): ExternalStorageAccessPermissionHandler = AndroidPermissionDialogHandler()
  }
}
