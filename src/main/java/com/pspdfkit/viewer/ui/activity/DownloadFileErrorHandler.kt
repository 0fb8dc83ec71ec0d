/*
 * Shows the user that a download failed: as an RxJava error consumer, it opens an alert that
 * cannot be dismissed by tapping outside or pressing back, so the user must choose between the
 * activity's leave handler and its feedback handler.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.pspdfkit.viewer.filesystem.R
import io.reactivex.rxjava3.functions.Consumer

internal class DownloadFileErrorHandler(private val activity: OpenDocumentActivity) :
  Consumer<Throwable> {
  override fun accept(it: Throwable) {
    // No dialog is built once the activity is destroyed, because there is no live window to attach
    // it to.
    if (!activity.isActivityDestroyed) {
      AlertDialog.Builder(activity)
        .setCancelable(false)
        .setTitle(R.string.dialog_title_download_error)
        .setMessage(R.string.dialog_message_download_failed)
        .setNegativeButton(
          R.string.dialog_btn_negative_leave,
          DialogInterface.OnClickListener(activity.leaveButtonHandler)
        )
        .setPositiveButton(
          R.string.dialog_btn_positive_contact_us,
          DialogInterface.OnClickListener(activity.showFeedbackButtonHandler)
        )
        .show()
    }
  }
}
