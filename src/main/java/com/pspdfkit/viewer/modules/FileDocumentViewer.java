/*
 * Builds the intent that opens a file system file in the viewer activity. Files ending in jpg,
 * jpeg or png are loaded as image documents, either straight from their URI or through a data
 * provider. All other files are read through a FileSystemDataProvider. The base class supplies the
 * configuration and starts the intent. This class adds a hashed identifier as the intent data,
 * plus extras carrying the readable identifier and the external-view flag.
 */
package com.pspdfkit.viewer.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.ImageDocumentLoader;
import com.pspdfkit.ui.PdfActivityIntentBuilder;
import com.pspdfkit.viewer.filesystem.FileSystemDataProvider;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.ui.activity.ViewerActivity;
import com.pspdfkit.viewer.utils.FileHelpersKt;
import com.pspdfkit.viewer.utils.UtilsKt;
import com.pspdfkit.viewer.utils.preferences.PreferenceUtilsKt;

import java.util.List;

import unnamed.ArrayUtils;
import unnamed.ConfigurationComparison;

/**
 * Implementation of [DocumentViewer] capable of starting a [ViewerActivity] for a [File].
 */
public final class FileDocumentViewer extends PdfActivityDocumentViewer<File> {
    /**
     * Matched by exact string equality, so a file named scan.JPG counts as an image only if
     * getExtensionOfFile returns lower case.
     */
    private final List<String> supportedImageExtensions;

    public FileDocumentViewer(PdfActivityConfigurationProvider configurationService, String pspdfkitLicense) {
        super(configurationService, pspdfkitLicense);
        this.supportedImageExtensions = ArrayUtils.listOf(new String[]{"jpg", "jpeg", "png"});
    }

    private final boolean isImageExtension(File file) {
        return this.supportedImageExtensions.contains(FileHelpersKt.getExtensionOfFile(file.getName()));
    }

    @Override
    public Intent createViewIntent(Context context, File document, PdfActivityConfiguration configuration, boolean externalViewIntent) {
        PdfActivityIntentBuilder dataProvider;
        Uri copy;
        if (isImageExtension(document)) {
            copy = document.getUri();
            // The URI is used directly only for files on the internal-documents connection that
            // have a URI. Anything else, including an internal file whose URI is null, is read
            // through a FileSystemDataProvider.
            if (ConfigurationComparison.areEqual(document.getIdentifier().getConnectionIdentifier(), "internal-documents") && copy != null) {
                dataProvider = PdfActivityIntentBuilder.fromImageUri(context, copy);
            } else {
                dataProvider = PdfActivityIntentBuilder.fromImageProvider(context, new FileSystemDataProvider(document));
            }
            // When new documents open as tabs, the caller's configuration is kept as it is.
            // Otherwise the image-document defaults are derived from it by ImageDocumentLoader.
            if (PreferenceUtilsKt.getOpenNewDocumentsAsTabsPreferences(context)) {
                dataProvider = dataProvider.configuration(configuration);
            } else {
                dataProvider = dataProvider.configuration(ImageDocumentLoader.getDefaultImageDocumentActivityConfiguration(configuration));
            }
        } else {
            dataProvider = PdfActivityIntentBuilder.fromDataProvider(context, new FileSystemDataProvider(document)).configuration(configuration);
        }
        Intent build = dataProvider.activityClass(ViewerActivity.class).build();
        // The data URI is the SHA-1 of the identifier string, so the same file always yields the
        // same intent data. The readable identifier travels separately in the resourceIdentifier
        // extra.
        build.setData(Uri.parse(UtilsKt.sha1(document.getIdentifier().toString())));
        build.putExtra("resourceIdentifier", document.getIdentifier().toString());
        build.putExtra("externalViewIntent", externalViewIntent);
        return build;
    }

    @Override
    public String getFileName(File document) {
        return document.getName();
    }
}
