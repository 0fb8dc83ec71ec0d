/*
 * Document listener plus activity callbacks: configuration updates (a no-op unless overridden),
 * title setting from configuration and document, and interface visibility changes.
 */
package com.pspdfkit.listeners;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;

public interface PdfActivityListener extends DocumentListener {
    default void onConfigurationUpdated(PdfActivityConfiguration configuration) {
    }

    void onSetActivityTitle(PdfActivityConfiguration pdfActivityConfiguration, PdfDocument pdfDocument);

    void onUserInterfaceVisibilityChanged(boolean visible);
}
