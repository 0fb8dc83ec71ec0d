package com.pspdfkit.ui.dialog;

import androidx.annotation.NonNull;

/** Makes the print dialog that the document screen shows in place of its own. */
public interface DocumentPrintDialogFactory {
    @NonNull
    BaseDocumentPrintDialog createDocumentPrintDialog();
}
