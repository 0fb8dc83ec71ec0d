package com.pspdfkit.internal.ui;

/**
 * This class contains parameter keys that should be used to pass data to the PdfUi fragment.
 */
public class PdfUiParam {
    /**
     * A fragment tag that should be used to name the PdfFragment in a FragmentManager. This should
     * be stored as String.
     */
    public static final String PDF_FRAGMENT_TAG = "Nutri.PdfFragmentTag";

    /**
     * The list of document descriptors that describe the documents that need to be displayed.
     */
    public static final String DOCUMENT_DESCRIPTORS = "Nutri.DocumentDescriptors";

    /**
     * Descreibes which document shuld be displayed at launch. The index corresponds to the index of the
     * {@link #DOCUMENT_DESCRIPTORS} list, this value should be stored as {@link Integer}.
     */
    public static final String VISIBLE_DOCUMENT_DESCRIPTOR_INDEX = "Nutri.VisibleDocumentDescriptorIndex";

    /**
     * Sets the configuration that should be used to configure the UI.
     */
    public static final String CONFIGURATION = "Nutri.Configuration";

    /**
     * Extra data needed to display ui correctly, for example share dialog data.
     */
    public static final String EXTRAS = "Nutri.InternalExtras";

    /**
     * Holds only key constants and is never instantiated. Every key shares the "Nutri." prefix so
     * it stays distinct from other bundle keys.
     */
    private PdfUiParam() {
    }
}
