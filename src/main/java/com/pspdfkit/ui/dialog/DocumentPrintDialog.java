/*
 * Builds an alert dialog titled with the document's name and holding one checkbox for annotations,
 * which starts checked. Its print button hands PrintOptions with that choice to the base class's
 * accept. The static helpers find the shown dialog by a fixed tag, so show() adds a dialog only
 * when none is found and otherwise just gives the found one the new listener.
 */
package com.pspdfkit.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.R;
import com.pspdfkit.document.printing.PrintOptions;

/** The document screen's print dialog: the document's name, and whether its annotations print. */
public class DocumentPrintDialog extends BaseDocumentPrintDialog {
    /**
     * The one tag that all helpers look up, so a custom dialog passed to show() is found, hidden
     * and restored like this one.
     */
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.DocumentPrintDialog.FRAGMENT_TAG";

    /** Told of the options chosen, or that the dialog closed without printing. */
    public interface PrintDialogListener {
        void onAccept(@NonNull PrintOptions options);

        void onDismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        CheckBox annotations = new CheckBox(requireContext());
        annotations.setText(R.string.pspdf__annotations);
        annotations.setChecked(true);
        // Cancel has no click handler: the dialog just closes and the base class's onDismiss tells
        // the listener. After a print, accept has already cleared the listener, so onDismiss is
        // not called then.
        return new AlertDialog.Builder(requireContext())
                .setTitle(getDocumentName())
                .setView(annotations)
                .setPositiveButton(R.string.pspdf__print, (dialog, which) -> accept(new PrintOptions(annotations.isChecked())))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows the given dialog, or this one when none is given. */
    public static void show(@Nullable BaseDocumentPrintDialog dialog, @NonNull Context context, @NonNull FragmentManager fragmentManager,
                            int currentPage, int pageCount, @NonNull String documentName, @NonNull PrintDialogListener listener) {
        BaseDocumentPrintDialog shown = find(fragmentManager);
        if (shown == null) {
            shown = dialog != null ? dialog : new DocumentPrintDialog();
            // Arguments must be set before showing, since the base class reads them with
            // requireArguments().
            shown.setArguments(arguments(currentPage, pageCount, documentName));
            shown.setListener(listener);
            shown.show(fragmentManager, FRAGMENT_TAG);
        } else {
            shown.setListener(listener);
        }
    }

    public static void hide(@NonNull FragmentManager fragmentManager) {
        BaseDocumentPrintDialog shown = find(fragmentManager);
        if (shown != null) {
            shown.dismiss();
        }
    }

    public static boolean isVisible(@NonNull FragmentManager fragmentManager) {
        return find(fragmentManager) != null;
    }

    /** Hands the dialog shown again after its screen was recreated to the given listener. */
    public static void restore(@NonNull FragmentManager fragmentManager, @NonNull PrintDialogListener listener) {
        // The listener is a plain field and is not kept in the arguments, so a dialog recreated
        // with its screen has none until this is called.
        BaseDocumentPrintDialog shown = find(fragmentManager);
        if (shown != null) {
            shown.setListener(listener);
        }
    }

    @Nullable
    private static BaseDocumentPrintDialog find(@NonNull FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        return fragment instanceof BaseDocumentPrintDialog ? (BaseDocumentPrintDialog) fragment : null;
    }
}
