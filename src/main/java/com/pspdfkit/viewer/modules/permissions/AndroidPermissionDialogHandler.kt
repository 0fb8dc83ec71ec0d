package com.pspdfkit.viewer.modules.permissions

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.app.FragmentManager
import com.github.salomonbrys.kodein.android.appKodein
import com.github.salomonbrys.kodein.instance

/** An [ExternalStorageAccessPermissionHandler] using Android's default permissions flow. */
internal class AndroidPermissionDialogHandler : ExternalStorageAccessPermissionHandler {

  /**
   * The transaction is committed in the same chained call, so this suppresses the lint check that
   * wants a separate commit.
   */
  @SuppressLint("CommitTransaction")
  override fun requestExternalStoragePermissions(
      context: Context, fragmentManager: FragmentManager, callback: (Boolean) -> Unit) {
    if (hasExternalStoragePermissions(context)) {
      // If we already have them, finish immediately.
      callback(true)
      return
    }

    // Otherwise, we need to show our custom permission fragment.
    val dialog =
        (fragmentManager.findFragmentByTag(FRAGMENT_TAG) ?: ExternalStoragePermissionFragment())
            as ExternalStoragePermissionFragment
    // Only one fragment per tag is kept, and the callback is replaced on every call, so only the
    // latest caller is told the result.
    dialog.onPermissionGrantedCallback = callback
    if (!dialog.isAdded) {
      // The fragment has to be attached before it can request permissions.
      fragmentManager.beginTransaction().add(dialog, FRAGMENT_TAG).commitNow()
    }
    // A request restored from saved state is still open, so sending it again is skipped.
    if (!dialog.hasPendingRequest) {
      dialog.requestFileSystemPermission()
    }
  }

  /**
   * Both read and write must be held; if either is missing, a new request is made.
   */
  private fun hasExternalStoragePermissions(context: Context) =
      context.appKodein().instance<PermissionProvider>().run {
        hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) &&
            hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
      }

  companion object {
    private const val FRAGMENT_TAG = "ExternalStoragePermissionFragment"
  }
}
