/*
 * Lets the user rename a file or directory, editing only the base name of a file and appending its
 * extension again on confirm. The constructor splits off the extension, loads the parent's listing
 * in the background into a shared holder, installs a validator and prefills the field. isNameValid
 * checks the candidate against that listing and the file-name rules, shows or clears the error
 * text and tells whether the name may be used. onRenameConfirmed closes the dialog and passes the
 * full new name to the listener.
 */
package com.pspdfkit.viewer.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.View;

import com.pspdfkit.viewer.filesystem.model.Directory;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;
import com.pspdfkit.viewer.shared.R;
import com.pspdfkit.viewer.utils.FileHelpersKt;

import java.util.Iterator;
import java.util.List;

import unnamed.ConfigurationComparison;
import unnamed.DebugLog;
import unnamed.DialogClickAction;
import unnamed.EmptyList;
import unnamed.ErrorLogger;
import unnamed.Function1;
import unnamed.Hashing;
import unnamed.ListTransform;
import unnamed.MainThread;
import unnamed.NameValidator;
import unnamed.ObservableList;
import unnamed.RememberHelper;
import unnamed.ResultConsumer;
import unnamed.TextUtils;
import unnamed.ZoomState;

public final class RenameDialog extends TextEntryDialog {

    private final FileSystemResource file;
    private final String extension;
    private final String originalName;

    public RenameDialog(Context context, FileSystemResource file) {
        super(context);
        this.file = file;

        String originalName;
        List<String> fileNameParts = TextUtils.split(this.file.getName(), new char[]{'.'}, 4);
        int keepLength = 0;
        // Directories, and files whose name contains no dot, are edited as a whole and get no
        // extension.
        if (fileNameParts.size() < 2 || !(file instanceof File)) {
            this.extension = null;
            String name = this.file.getName();
            originalName = name;
        } else {
            // For a file named report.final.pdf the extension is pdf, the text after the last dot,
            // and the kept length is 16 - 4 = 12, so the field shows report.final.
            String str = this.file.getName().substring(this.file.getName().lastIndexOf('.') + 1);
            this.extension = str;
            String name2 = this.file.getName();
            int length = str.length() + 1;
            name2.getClass();
            if (length < 0) {
                DebugLog.fail(Hashing.concat("Requested character count ", length, " is less than zero."));
                throw null;
            }
            int length2 = name2.length() - length;
            if (length2 >= 0) {
                keepLength = length2;
            }
            // Name without the extension
            originalName = TextUtils.take(keepLength, name2);
        }
        this.originalName = originalName;

        // Holder for the sibling listing, read during validation; it starts empty, so until the
        // listing arrives no name counts as a duplicate.
        ZoomState files = new ZoomState();
        files.files = EmptyList.INSTANCE;
        Directory parent = this.file.getParent();
        if (parent != null) {
            ObservableList listing = parent.list();
            if (listing != null) {
                listing
                        .subscribeOn(ListTransform.scheduler)
                        .observeOn(MainThread.scheduler())
                        .subscribe(new ResultConsumer<List<? extends FileSystemResource>>() {
                            @Override
                            public void accept(List<? extends FileSystemResource> o) {
                                o.getClass();
                                files.files = o;
                                // Re-runs validation on the current text now that duplicates can
                                // be found, since the text watcher only fires on edits.
                                getOkButton().setEnabled((Boolean) isTextValid().invoke(getText().getText().toString()));
                            }
                        }, ErrorLogger.INSTANCE);
            }
        }

        setTextValid(new NameValidator(this, files, context, (byte) 2));

        // setText fires the text watcher, so the validator installed just before already sets the
        // OK button's initial state.
        getText().setText(originalName);
        getText().setSelection(getText().getText().length());
        getOkButton().setText(R.string.menu_item_rename_file);
        getOkButton().setOnClickListener(new DialogClickAction(this, context, (byte) 11));
        setTitle(getContext().getString(R.string.file_rename_title, originalName));
    }

    public final FileSystemResource getFile() {
        return this.file;
    }

    /** Shows an error for duplicate or invalid names and tells whether the entered name can be used. */
    public static boolean isNameValid(RenameDialog renameDialog, ZoomState zoomState, Context context, String input) {
        input.getClass();
        String extension = renameDialog.extension;
        String name = extension != null ? TextUtils.trim(input).toString() + "." + extension : TextUtils.trim(input).toString();
        // Linear search for a sibling with exactly this name; the iterator is set to null when
        // none is found, so a non-null iterator marks a match.
        Iterator it = ((Iterable) zoomState.files).iterator();
        while (true) {
            if (!it.hasNext()) {
                it = null;
                break;
            }
            if (ConfigurationComparison.areEqual(((FileSystemResource) it.next()).getName(), name)) {
                break;
            }
        }
        boolean valid = true;
        boolean exists = it != null;
        // A match with the file's own name shows no error but still makes the result false:
        // renaming a.pdf and leaving the field at a gives a.pdf, which is found in the listing, so
        // OK stays disabled.
        if (exists && !ConfigurationComparison.areEqual(name, renameDialog.file.getName())) {
            renameDialog.getTextInputLayout().setError(context.getString(R.string.file_already_exists));
        } else if (TextUtils.isBlank(name) || FileHelpersKt.isFileNameValid(name)) {
            renameDialog.getTextInputLayout().setError(null);
        } else {
            renameDialog.getTextInputLayout().setError(context.getString(R.string.filename_invalid));
        }
        if (!FileHelpersKt.isFileNameValid(name) || ConfigurationComparison.areEqual(name, renameDialog.originalName) || exists) {
            valid = false;
        }
        return valid;
    }

    public static void onRenameConfirmed(RenameDialog renameDialog, Context context, View view) {
        renameDialog.dismiss();
        Editable text = renameDialog.getText().getText();
        text.getClass();
        CharSequence trimmed = TextUtils.trim(text);
        String extension = renameDialog.extension;
        // Rebuilds the full name from the trimmed base name and the kept extension, as isNameValid
        // does.
        String name = extension != null ? trimmed + "." + extension : trimmed.toString();
        Function1 onNameSelectedListener = renameDialog.getOnNameSelectedListener();
        if (onNameSelectedListener != null) {
            onNameSelectedListener.invoke(name);
        }
        context.getClass();
        ((Activity) context).getWindow().setSoftInputMode(3);
    }
}
