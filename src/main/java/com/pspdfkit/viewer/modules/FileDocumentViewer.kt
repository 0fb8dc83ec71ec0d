package com.pspdfkit.viewer.modules

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.ImageDocumentLoader
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.viewer.filesystem.FileSystemDataProvider
import com.pspdfkit.viewer.ui.activity.ViewerActivity
import com.pspdfkit.viewer.utils.getExtensionOfFile
import com.pspdfkit.viewer.utils.sha1
import com.pspdfkit.viewer.utils.preferences.getOpenNewDocumentsAsTabsPreferences

/**
 * A document viewer that can take a file as input to show the desired document.
 */
class FileDocumentViewer(
    configurationService: PdfActivityConfigurationProvider,
    pspdfkitLicense: String
) : PdfActivityDocumentViewer<com.pspdfkit.viewer.filesystem.model.File>(configurationService, pspdfkitLicense) {

    /**
     * Extensions that are opened as image documents instead of PDFs.
     */
    private val supportedImageExtensions = listOf("jpg", "jpeg", "png")

    private fun com.pspdfkit.viewer.filesystem.model.File.isImage(): Boolean = supportedImageExtensions.contains(getExtensionOfFile(name))

    override fun getFileName(documentSource: com.pspdfkit.viewer.filesystem.model.File): String = documentSource.name

    override fun createViewIntent(context: Context, resource: com.pspdfkit.viewer.filesystem.model.File, configuration: PdfActivityConfiguration, externalViewIntent: Boolean): Intent {
        val activityIntentBuilder: PdfActivityIntentBuilder = if (resource.isImage()) {
            // In case of local documents, we can load the image data directly from the file URI.
            // Otherwise, we need to stream it via the data provider.
            val imageIntentBuilder = (if (resource.identifier.connectionIdentifier == "internal-documents") {
                resource.uri?.let { PdfActivityIntentBuilder.fromImageUri(context, it) }
            } else {
                null
            }) ?: PdfActivityIntentBuilder.fromImageProvider(context, FileSystemDataProvider(resource))
            // With tabs disabled, the default image document configuration derived from the given
            // one is used. With tabs enabled, the configuration is passed unchanged.
            val configurationDisablingTabBar = if (!getOpenNewDocumentsAsTabsPreferences(context)) {
                // If the "open new documents as tabs" setting is not enabled, use the default image document configuration.
                ImageDocumentLoader.getDefaultImageDocumentActivityConfiguration(configuration)
            } else {
                configuration
            }
            imageIntentBuilder.configuration(
                configurationDisablingTabBar
            )
        } else {
            // Non-image files are always streamed through the data provider, whatever their
            // connection.
            PdfActivityIntentBuilder.fromDataProvider(context, FileSystemDataProvider(resource)).configuration(configuration)
        }

        return activityIntentBuilder.activityClass(ViewerActivity::class.java).build().apply {
            // Specify a unique data property to distinguish each document with its own instance of ViewerActivity.
            data = Uri.parse(resource.identifier.toString().sha1())
            // The raw identifier and the external-intent flag travel as extras for ViewerActivity.
            putExtra("resourceIdentifier", resource.identifier.toString())
            putExtra("externalViewIntent", externalViewIntent)
        }
    }
}
