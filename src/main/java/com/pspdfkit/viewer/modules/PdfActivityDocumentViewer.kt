/*
 * Turns a document source into a configured viewer intent and launches it. The subclass supplies
 * the file name and the intent, and the configuration provider builds the activity configuration
 * for the requested page and file name. The launch itself is posted to the main thread.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

/**
 * A basic implementation for viewing documents based on view intents created by [createViewIntent].
 *
 * This implementation also publishes all the document view attempts.
 */
abstract class PdfActivityDocumentViewer<T : Any>(
  val configurationService: PdfActivityConfigurationProvider,
  val pspdfkitLicense: String
) : PublishingDocumentViewer<T>() {

  abstract fun getFileName(source: T): String

  abstract fun createViewIntent(context: Context, source: T, configuration: PdfActivityConfiguration, externalView: Boolean): Intent

  final override fun doViewDocument(context: Context, source: T, inNewTab: Boolean, externalView: Boolean, page: Int?) {
    val fileName = getFileName(source)
    val config = configurationService.getConfiguration(themedContext(context), page, fileName)
    val viewIntent = createViewIntent(context, source, config, externalView)

    // Posting to the main looper runs setupAndStartIntent on the main thread, whichever thread
    // calls doViewDocument.
    Handler(Looper.getMainLooper()).post {
      setupAndStartIntent(context, pspdfkitLicense, fileName, viewIntent, inNewTab)
    }
  }
}
