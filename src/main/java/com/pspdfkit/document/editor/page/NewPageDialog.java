/*
 * Shows a list dialog that offers a blank A4 page (when asked) followed by one entry per template,
 * and turns the user's pick into a NewPage handed to the Callback. The title and the blank-page
 * flag travel in the fragment arguments, but the templates and the callback live only in fields.
 * After the fragment manager recreates the dialog, the host must call restore to hand them back. A
 * cancel is reported when the dialog is dismissed without a pick, except while the activity is
 * being recreated for a configuration change.
 */
package com.pspdfkit.document.editor.page;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.pspdfkit.R;
import com.pspdfkit.document.processor.NewPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks which page to add: a blank page (when offered) or a page of one of the templates.
 */
public class NewPageDialog extends DialogFragment {
    /** Hears the page that the user picked, or that the dialog was cancelled. */
    public interface Callback {
        void onDialogConfirmed(@NonNull NewPage newPage);

        void onDialogCancelled();
    }

    private static final String TAG = "Nutrient.NewPageDialog";
    private static final String ARG_TITLE = "Nutrient.NewPageDialog.Title";
    private static final String ARG_BLANK_PAGE = "Nutrient.NewPageDialog.BlankPage";

    /**
     * Kept neither in the arguments nor in saved state, so a recreated dialog starts with an empty
     * list until restore fills it.
     */
    @NonNull private List<PageTemplate> templates = new ArrayList<>();
    @Nullable private Callback callback;
    /**
     * Set on a pick so that the dismissal after the click is not also reported as a cancel.
     */
    private boolean confirmed;

    /**
     * Shows the dialog (unless it shows already).
     *
     * @param title the dialog's title, or null for the default one.
     * @param blankPage whether a blank page is offered before the templates.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @Nullable String title,
                            @NonNull List<PageTemplate> templates, boolean blankPage, @NonNull Callback callback) {
        // The tag marks the single instance, so calling show while one is attached does nothing
        // and drops these templates and this callback.
        if (fragmentManager.findFragmentByTag(TAG) != null) return;
        NewPageDialog dialog = new NewPageDialog();
        Bundle arguments = new Bundle();
        arguments.putString(ARG_TITLE, title);
        arguments.putBoolean(ARG_BLANK_PAGE, blankPage);
        dialog.setArguments(arguments);
        // Copied so that later changes to the caller's list cannot shift the indexes that the
        // click handler maps back to.
        dialog.templates = new ArrayList<>(templates);
        dialog.callback = callback;
        dialog.show(fragmentManager, TAG);
    }

    /** Hands the templates and callback to a dialog that the fragment manager brought back after recreation. */
    public static void restore(@NonNull FragmentManager fragmentManager, @NonNull List<PageTemplate> templates,
                               boolean blankPage, @NonNull Callback callback) {
        if (fragmentManager.findFragmentByTag(TAG) instanceof NewPageDialog) {
            NewPageDialog dialog = (NewPageDialog) fragmentManager.findFragmentByTag(TAG);
            dialog.templates = new ArrayList<>(templates);
            dialog.callback = callback;
            // The flag is written back into the arguments because onCreateDialog reads it from
            // there, and the list offset must match the templates just handed over.
            dialog.requireArguments().putBoolean(ARG_BLANK_PAGE, blankPage);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        boolean blankPage = requireArguments().getBoolean(ARG_BLANK_PAGE);
        List<String> names = new ArrayList<>();
        if (blankPage) names.add(getString(R.string.pspdf__blank_page));
        for (PageTemplate template : templates) names.add(template.getTemplateName());
        String title = requireArguments().getString(ARG_TITLE);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title != null ? title : getString(R.string.pspdf__add_page))
                .setItems(names.toArray(new String[0]), (dialog, which) -> {
                    // A blank page shifts the list by one: with a blank page and templates T0 and
                    // T1, which 0 is the blank page and which 2 gives templates.get(1); without a
                    // blank page, which 0 gives T0.
                    NewPage page = blankPage && which == 0
                            ? NewPage.emptyPage(NewPage.PAGE_SIZE_A4).build()
                            : pageOf(templates.get(blankPage ? which - 1 : which));
                    // Marked before the dismissal that follows this click reaches onDismiss.
                    confirmed = true;
                    if (callback != null) callback.onDialogConfirmed(page);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @NonNull
    private static NewPage pageOf(@NonNull PageTemplate template) {
        return NewPage.fromPage(template.getSourceDocument(), template.getSourcePageIndex()).build();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal without a pick counts as cancelled, but not while the activity is only
        // changing configuration, since the recreated dialog is shown again.
        if (!confirmed && callback != null && !requireActivity().isChangingConfigurations()) {
            callback.onDialogCancelled();
        }
    }
}
