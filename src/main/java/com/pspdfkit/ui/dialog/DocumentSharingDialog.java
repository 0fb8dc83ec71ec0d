/*
 * Builds an alert dialog with a single-line text field prefilled with the configuration's initial
 * document name, titled and labelled from the same configuration. Its positive button hands
 * SharingOptions with the field's text at click time to the base class's accept. The static
 * helpers find the shown dialog by a fixed tag, and show() adds one only when none is found.
 */
package com.pspdfkit.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.document.sharing.SharingOptions;

/** The document screen's sharing and saving dialog: the name of the document's copy. */
public class DocumentSharingDialog extends BaseDocumentSharingDialog {
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.DocumentSharingDialog.FRAGMENT_TAG";

    /** Told of the options chosen, or that the dialog closed without sharing. */
    public interface SharingDialogListener {
        void onAccept(@NonNull SharingOptions options);

        void onDismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Read back from the arguments that show() parcelled in; the base class throws if they
        // hold none.
        DocumentSharingDialogConfiguration configuration = getConfiguration();
        EditText name = new EditText(requireContext());
        name.setSingleLine();
        name.setText(configuration.getInitialDocumentName());
        return new AlertDialog.Builder(requireContext())
                .setTitle(configuration.getDialogTitle())
                .setView(name)
                .setPositiveButton(configuration.getPositiveButtonText(), (dialog, which) -> accept(new SharingOptions(name.getText().toString())))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /** Shows the given dialog, or this one when none is given. */
    public static void show(@Nullable BaseDocumentSharingDialog dialog, @NonNull FragmentManager fragmentManager,
                            @NonNull DocumentSharingDialogConfiguration configuration, @NonNull SharingDialogListener listener) {
        BaseDocumentSharingDialog shown = find(fragmentManager);
        if (shown == null) {
            shown = dialog != null ? dialog : new DocumentSharingDialog();
            // A dialog passed in gets its arguments replaced by this bundle, which holds only the
            // configuration.
            Bundle arguments = new Bundle();
            arguments.putParcelable(ARG_CONFIGURATION, configuration);
            shown.setArguments(arguments);
            shown.setListener(listener);
            shown.show(fragmentManager, FRAGMENT_TAG);
        } else {
            // An existing dialog keeps its first configuration: only its listener changes, and the
            // given dialog is dropped.
            shown.setListener(listener);
        }
    }

    public static void hide(@NonNull FragmentManager fragmentManager) {
        BaseDocumentSharingDialog shown = find(fragmentManager);
        if (shown != null) {
            shown.dismiss();
        }
    }

    public static boolean isVisible(@NonNull FragmentManager fragmentManager) {
        return find(fragmentManager) != null;
    }

    /** Hands the dialog shown again after its screen was recreated to the given listener. */
    public static void restore(@NonNull FragmentManager fragmentManager, @NonNull SharingDialogListener listener) {
        BaseDocumentSharingDialog shown = find(fragmentManager);
        if (shown != null) {
            // Needed after recreation, since the listener field is not part of the saved
            // arguments.
            shown.setListener(listener);
        }
    }

    @Nullable
    private static BaseDocumentSharingDialog find(@NonNull FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // A fragment of another type under the tag counts as no dialog.
        return fragment instanceof BaseDocumentSharingDialog ? (BaseDocumentSharingDialog) fragment : null;
    }
}
