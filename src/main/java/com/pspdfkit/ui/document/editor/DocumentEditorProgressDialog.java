package com.pspdfkit.ui.document.editor;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

/** The dialog that a long document operation shows: its progress, then its error if it fails. */
public class DocumentEditorProgressDialog {
    @Nullable private Dialog dialog;

    /** Shows a spinning progress under the given title, in place of any dialog shown before. */
    public void showIndeterminateProgressDialog(@NonNull Context context, @StringRes int title) {
        dismiss();
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        dialog = new AlertDialog.Builder(context).setTitle(title).setView(progress).setCancelable(false).show();
    }

    /** Shows the error's message, in place of the progress. */
    public void showErrorDialog(@NonNull Context context, @StringRes int message) {
        dismiss();
        dialog = new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
