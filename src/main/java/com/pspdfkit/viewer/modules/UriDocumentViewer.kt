/*
 * Builds the intent that opens a document Uri in ViewerActivity for the PdfActivityDocumentViewer
 * base class. The file name comes from fileNameFromUri with no extra candidates. An image Uri goes
 * through the image-document path with an adapted configuration, unless the open-as-tabs
 * preference is set, in which case it loads like any other Uri.
 */
package com.pspdfkit.viewer.modules

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.ImageDocumentLoader
import com.pspdfkit.document.ImageDocumentUtils
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.viewer.ui.activity.ViewerActivity
import com.pspdfkit.viewer.utils.fileNameFromUri
import com.pspdfkit.viewer.utils.preferences.getOpenNewDocumentsAsTabsPreferences

/** Shows a document in the [ViewerActivity] given the document [Uri]. */
class UriDocumentViewer(
        provider: PdfActivityConfigurationProvider,
        externalPackageName: String
) : PdfActivityDocumentViewer<Uri>(provider, externalPackageName) {

    override fun getFileName(data: Uri): String {
        return fileNameFromUri(data, emptyList(), null)
    }

    override fun createViewIntent(
            context: Context,
            data: Uri,
            configuration: PdfActivityConfiguration,
            viewInExternalActivity: Boolean
    ): Intent {

        val builder =
                if (getOpenNewDocumentsAsTabsPreferences(context) || !ImageDocumentUtils.isImageUri(context, data)) {
                    // Documents opened as tabs and non-image documents are loaded from the URI directly.
                    PdfActivityIntentBuilder.fromUri(context, data).configuration(configuration)
                } else {
                    // The caller's configuration is passed through ImageDocumentLoader's default
                    // image-document configuration before use.
                    PdfActivityIntentBuilder.fromImageUri(context, data)
                            .configuration(
                                    ImageDocumentLoader.getDefaultImageDocumentActivityConfiguration(
                                            configuration
                                    )
                            )
                }

        // Whichever branch ran, the intent targets ViewerActivity and carries
        // viewInExternalActivity under the externalViewIntent extra.
        return builder
                .activityClass(ViewerActivity::class.java)
                .build()
                .putExtra("externalViewIntent", viewInExternalActivity)
    }
}
