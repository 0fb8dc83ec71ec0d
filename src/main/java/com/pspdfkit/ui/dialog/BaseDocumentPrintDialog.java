package com.pspdfkit.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.pspdfkit.document.printing.PrintOptions;

/**
 * A dialog that asks how to print a document and hands the chosen options to its listener. Its
 * arguments hold the document's name, its page count and the page shown.
 */
public abstract class BaseDocumentPrintDialog extends DialogFragment {
    static final String ARG_CURRENT_PAGE = "current_page";
    static final String ARG_PAGE_COUNT = "page_count";
    static final String ARG_DOCUMENT_NAME = "document_name";

    @Nullable private DocumentPrintDialog.PrintDialogListener listener;

    public void setListener(@Nullable DocumentPrintDialog.PrintDialogListener listener) {
        this.listener = listener;
    }

    protected int getCurrentPage() {
        return requireArguments().getInt(ARG_CURRENT_PAGE);
    }

    protected int getPageCount() {
        return requireArguments().getInt(ARG_PAGE_COUNT);
    }

    @NonNull
    protected String getDocumentName() {
        return requireArguments().getString(ARG_DOCUMENT_NAME, "");
    }

    /** Prints with the options chosen, and closes the dialog. */
    protected void accept(@NonNull PrintOptions options) {
        DocumentPrintDialog.PrintDialogListener current = listener;
        listener = null;
        dismiss();
        if (current != null) {
            current.onAccept(options);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    static Bundle arguments(int currentPage, int pageCount, @NonNull String documentName) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_CURRENT_PAGE, currentPage);
        arguments.putInt(ARG_PAGE_COUNT, pageCount);
        arguments.putString(ARG_DOCUMENT_NAME, documentName);
        return arguments;
    }
}
