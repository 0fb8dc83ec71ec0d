package com.pspdfkit.ui.dialog;

import android.content.Context;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.sharing.ShareAction;
import com.pspdfkit.internal.utilities.PresentationUtils;

/** What the sharing (or saving) dialog shows: its title and button, the document's name and pages. */
public abstract class DocumentSharingDialogConfiguration implements Parcelable {
    @Nullable
    public abstract String getDialogTitle();

    @NonNull
    public abstract String getPositiveButtonText();

    public abstract int getCurrentPage();

    public abstract int getDocumentPages();

    @Nullable
    public abstract String getInitialDocumentName();

    public abstract boolean isInitialPagesSpinnerAllPages();

    public abstract boolean isSavingFlow();

    public static class Builder {
        @Nullable private String dialogTitle;
        @NonNull private String positiveButtonText;
        private final int currentPage;
        private final int documentPages;
        @Nullable private String initialDocumentName;
        private boolean initialPagesSpinnerAllPages;
        private boolean savingFlow;

        /** A dialog that sends or opens the document, named after its title. */
        public Builder(@NonNull Context context, @NonNull ShareAction shareAction, @NonNull PdfDocument document, int currentPage) {
            this.dialogTitle = context.getString(R.string.pspdf__share);
            this.positiveButtonText = context.getString(R.string.pspdf__share);
            this.currentPage = currentPage;
            this.documentPages = document.getPageCount();
            this.initialDocumentName = PresentationUtils.getDocumentTitle(context, document);
        }

        @NonNull
        public Builder initialDocumentName(@NonNull String initialDocumentName) {
            this.initialDocumentName = initialDocumentName;
            return this;
        }

        /** A dialog that saves a copy of the document: titled and confirmed as saving. */
        @NonNull
        public Builder setSavingFlow(boolean savingFlow, @NonNull Context context) {
            this.savingFlow = savingFlow;
            if (savingFlow) {
                dialogTitle = context.getString(R.string.pspdf__save_as);
                positiveButtonText = context.getString(R.string.pspdf__save);
            }
            return this;
        }

        /** Whether the pages offered at first are all of the document's, rather than the current one. */
        @NonNull
        public Builder setInitialPagesSpinnerAllPages(boolean allPages) {
            this.initialPagesSpinnerAllPages = allPages;
            return this;
        }

        @NonNull
        public DocumentSharingDialogConfiguration build() {
            return new AutoValue_DocumentSharingDialogConfiguration(dialogTitle, positiveButtonText, currentPage, documentPages,
                    initialDocumentName, initialPagesSpinnerAllPages, savingFlow);
        }
    }
}
