/*
 * Builds the redaction UI coordinator only when two flags, fixed at construction, are both true:
 * the redaction UI is enabled and the license has the redaction feature. Otherwise
 * createCoordinator returns null, so callers must handle a missing coordinator.
 */
package com.pspdfkit.internal.ui.redaction;

import com.pspdfkit.internal.ui.PdfActivityUserInterfaceCoordinator;

public final class RedactionUiCoordinatorProvider {
    public static final int $stable = 0;
    private final boolean hasRedactionLicenseFeature;
    private final boolean isRedactionUiEnabled;

    public RedactionUiCoordinatorProvider(boolean isRedactionUiEnabled, boolean hasRedactionLicenseFeature) {
        this.isRedactionUiEnabled = isRedactionUiEnabled;
        this.hasRedactionLicenseFeature = hasRedactionLicenseFeature;
    }

    public final RedactionUiCoordinator createCoordinator(PdfActivityUserInterfaceCoordinator pdfActivityUserInterfaceCoordinator) {
        if (!this.isRedactionUiEnabled || !this.hasRedactionLicenseFeature) {
            return null;
        }
        return new RedactionUiCoordinator(pdfActivityUserInterfaceCoordinator);
    }
}
