/*
 * Holds the seven values of a sharing dialog configuration, set once in the constructor and
 * returned unchanged by the getters; the configuration's Builder fills them in from its own
 * fields.
 */
package com.pspdfkit.ui.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** The values of a {@link DocumentSharingDialogConfiguration}; its subclass parcels them. */
abstract class $AutoValue_DocumentSharingDialogConfiguration extends DocumentSharingDialogConfiguration {
    @Nullable private final String dialogTitle;
    /**
     * Never null from the Builder, which sets it to the share text or, for the saving flow, to the
     * save text.
     */
    @NonNull private final String positiveButtonText;
    private final int currentPage;
    private final int documentPages;
    /**
     * The Builder starts it from the document's title; the sharing dialog puts it in its text
     * field.
     */
    @Nullable private final String initialDocumentName;
    private final boolean initialPagesSpinnerAllPages;
    private final boolean savingFlow;

    /**
     * Arguments are positional: the Builder passes them in this order, and swapping currentPage
     * with documentPages, or the two flags, would still compile.
     */
    $AutoValue_DocumentSharingDialogConfiguration(@Nullable String dialogTitle, @NonNull String positiveButtonText, int currentPage,
            int documentPages, @Nullable String initialDocumentName, boolean initialPagesSpinnerAllPages, boolean savingFlow) {
        this.dialogTitle = dialogTitle;
        this.positiveButtonText = positiveButtonText;
        this.currentPage = currentPage;
        this.documentPages = documentPages;
        this.initialDocumentName = initialDocumentName;
        this.initialPagesSpinnerAllPages = initialPagesSpinnerAllPages;
        this.savingFlow = savingFlow;
    }

    @Nullable
    @Override
    public String getDialogTitle() {
        return dialogTitle;
    }

    @NonNull
    @Override
    public String getPositiveButtonText() {
        return positiveButtonText;
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public int getDocumentPages() {
        return documentPages;
    }

    @Nullable
    @Override
    public String getInitialDocumentName() {
        return initialDocumentName;
    }

    @Override
    public boolean isInitialPagesSpinnerAllPages() {
        return initialPagesSpinnerAllPages;
    }

    @Override
    public boolean isSavingFlow() {
        return savingFlow;
    }
}
