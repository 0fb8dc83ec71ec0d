/*
 * Handles a failed download by closing any progress dialog and letting the activity treat the
 * document as not openable.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.Intent
import io.reactivex.rxjava3.functions.Consumer

internal class DownloadFileFallbackHandler(private val activity: OpenDocumentActivity) :
  Consumer<Throwable> {
  override fun accept(it: Throwable) {
    activity.progressDialog?.dismiss()

    // Handle non-openable documents (just open them in web browser)
    activity.handleNotOpenableDocument()
    // Declaring the activity's original data URI as text/html lets a web browser take over the
    // ACTION_VIEW intent.
    val intent =
      Intent(Intent.ACTION_VIEW).apply { setDataAndType(activity.intent.data, "text/html") }
    activity.startActivity(intent)
  }
}
