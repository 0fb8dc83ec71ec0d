/*
 * After the preparatory step succeeds, closes the progress dialog and starts the activity's
 * download of the given URI, passing the saved permission flag and the default conflict
 * resolution.
 */
package com.pspdfkit.viewer.ui.activity

import android.net.Uri
import io.reactivex.rxjava3.functions.Consumer

internal class DownloadFileSuccessHandler(
  private val activity: OpenDocumentActivity,
  private val uri: Uri,
  private val hasExternalStoragePermission: Boolean
) : Consumer<Unit> {
  override fun accept(unit: Unit) {
    activity.progressDialog?.dismiss()
    activity.downloadFile(
      uri,
      hasExternalStoragePermission,
      OpenDocumentActivity.FileConflictResolutions.DEFAULT
    )
  }
}
