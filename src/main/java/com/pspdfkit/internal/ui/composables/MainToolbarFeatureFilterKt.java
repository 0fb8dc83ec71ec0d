/*
 * Decides whether a main-toolbar menu option may be shown for a given activity configuration.
 * isFeatureEnabled compares the option id against the PdfActivity menu constants in a fixed order.
 * The first match decides, by a license check on the shared Features module, a helper in
 * FeatureAvailabilityHelperKt, or a flag read straight from the configuration. Any id that matches
 * none of them yields false.
 */
package com.pspdfkit.internal.ui.composables;

import android.content.Context;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.FeatureAvailabilityHelperKt;
import com.pspdfkit.internal.utilities.Features;
import com.pspdfkit.ui.PdfActivity;

public final class MainToolbarFeatureFilterKt {
    /**
     * The checks run top to bottom, so if two constants ever held the same value the earlier
     * branch would win. context is read only by the reader view branch.
     */
    public static final boolean isFeatureEnabled(PdfActivityConfiguration pdfActivityConfiguration, int i, Context context) {
        // Fetched on every call, though only the annotation, content editing, signature and
        // document editor branches read it.
        Features features = Modules.getFeatures();
        if (i == PdfActivity.MENU_OPTION_EDIT_ANNOTATIONS) {
            // Passes the inner configuration from getConfiguration(), not the activity
            // configuration, to the license check.
            return features.hasAnnotationsLicenseAndIsEnabled(pdfActivityConfiguration.getConfiguration());
        }
        if (i == PdfActivity.MENU_OPTION_EDIT_CONTENT) {
            return FeatureAvailabilityHelperKt.hasContentEditingLicenseAndIsEnabled(pdfActivityConfiguration.getConfiguration(), features);
        }
        if (i == PdfActivity.MENU_OPTION_SIGNATURE) {
            return FeatureAvailabilityHelperKt.isSignatureFeatureAvailable(pdfActivityConfiguration, features);
        }
        if (i == PdfActivity.MENU_OPTION_OUTLINE) {
            return FeatureAvailabilityHelperKt.isOutlineFeatureAvailable(pdfActivityConfiguration);
        }
        if (i == PdfActivity.MENU_OPTION_READER_VIEW) {
            return FeatureAvailabilityHelperKt.isReaderViewFeatureAvailable(pdfActivityConfiguration, context);
        }
        if (i == PdfActivity.MENU_OPTION_SEARCH) {
            // Search, settings and thumbnail grid are pure configuration flags, with no license or
            // helper check.
            return pdfActivityConfiguration.isSearchEnabled();
        }
        if (i == PdfActivity.MENU_OPTION_SETTINGS) {
            return pdfActivityConfiguration.isSettingsItemEnabled();
        }
        if (i == PdfActivity.MENU_OPTION_SHARE) {
            return FeatureAvailabilityHelperKt.isShareFeatureAvailable(pdfActivityConfiguration);
        }
        if (i == PdfActivity.MENU_OPTION_THUMBNAIL_GRID) {
            return pdfActivityConfiguration.isThumbnailGridEnabled();
        }
        if (i == PdfActivity.MENU_OPTION_DOCUMENT_EDITOR) {
            return FeatureAvailabilityHelperKt.isDocumentEditorFeatureAvailable(pdfActivityConfiguration, features);
        }
        if (i == PdfActivity.MENU_OPTION_DOCUMENT_INFO) {
            return FeatureAvailabilityHelperKt.isDocumentInfoFeatureAvailable(pdfActivityConfiguration);
        }
        // The AI assistant flag is read from the inner configuration, with no Features check in
        // this method.
        if (i == PdfActivity.MENU_OPTION_AI_ASSISTANT) {
            return pdfActivityConfiguration.getConfiguration().isAiAssistantEnabled();
        }
        // Any other id is reported as disabled.
        return false;
    }
}
