package com.pspdfkit.ui.dialog;

import android.content.DialogInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleCompat;
import androidx.fragment.app.DialogFragment;

import com.pspdfkit.document.sharing.SharingOptions;

import java.util.Objects;

/** A dialog that asks how to share or save a document and hands the options to its listener. */
public abstract class BaseDocumentSharingDialog extends DialogFragment {
    static final String ARG_CONFIGURATION = "configuration";

    @Nullable private DocumentSharingDialog.SharingDialogListener listener;

    public void setListener(@Nullable DocumentSharingDialog.SharingDialogListener listener) {
        this.listener = listener;
    }

    @NonNull
    protected DocumentSharingDialogConfiguration getConfiguration() {
        return Objects.requireNonNull(BundleCompat.getParcelable(requireArguments(), ARG_CONFIGURATION, DocumentSharingDialogConfiguration.class));
    }

    /** Shares (or saves) with the options chosen, and closes the dialog. */
    protected void accept(@NonNull SharingOptions options) {
        DocumentSharingDialog.SharingDialogListener current = listener;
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
}
