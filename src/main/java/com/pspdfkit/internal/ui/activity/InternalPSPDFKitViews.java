package com.pspdfkit.internal.ui.activity;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PSPDFKitViews;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.search.PdfSearchView;

/**
 * Package internal API, not exposed publicly.
 */
public interface InternalPSPDFKitViews extends PSPDFKitViews {

    /**
     * Returns currently visible {@link PdfFragment}.
     */
    PdfFragment getFragment();

    /**
     * Sets new visible fragment.
     */
    void setFragment(PdfFragment fragment);

    /**
     * Change the activity configuration in place.
     */
    void applyConfigurationInPlace(PdfActivityConfiguration configuration, PdfDocument document);

    /**
     * Call this when the activity is being destroyed.
     */
    void onDestroy();

    /**
     * Sets document view focusable.
     */
    void setDocumentViewsFocusable(boolean isFocusable);

    /**
     * Get the search view, creating it if necessary.
     */
    PdfSearchView getSearchViewLazy();
}
