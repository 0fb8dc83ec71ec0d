package com.pspdfkit.document.printing;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;

/**
 * Prints documents through Android's print framework.
 */
public final class DocumentPrintManager {

    private static final DocumentPrintManager INSTANCE = new DocumentPrintManager();

    private DocumentPrintManager() {
    }

    @NonNull
    public static DocumentPrintManager get() {
        return INSTANCE;
    }

    /** Whether the device can print at all: it has Android's printing framework. */
    public boolean isPrintingAvailable(@NonNull PdfActivityConfiguration configuration) {
        return ApplicationContextProvider.getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PRINTING);
    }
}
