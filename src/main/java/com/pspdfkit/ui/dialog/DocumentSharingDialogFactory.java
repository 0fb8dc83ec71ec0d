package com.pspdfkit.ui.dialog;

import androidx.annotation.NonNull;

/** Makes the sharing dialog that the document screen shows in place of its own. */
public interface DocumentSharingDialogFactory {
    @NonNull
    BaseDocumentSharingDialog createDocumentSharingDialog();
}
