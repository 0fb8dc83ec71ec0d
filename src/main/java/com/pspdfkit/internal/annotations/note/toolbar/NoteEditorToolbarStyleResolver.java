/*
 * Resolves the note editor toolbar's undo, redo and delete icons from the theme once, at
 * construction, and returns the loaded drawables through getters. A theme attribute can replace
 * each icon, and missing ones fall back to bundled drawables.
 */
package com.pspdfkit.internal.annotations.note.toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ViewUtils;

public final class NoteEditorToolbarStyleResolver {

    private final Drawable undoIcon;
    private final Drawable redoIcon;
    private final Drawable deleteIcon;

    public NoteEditorToolbarStyleResolver(@NonNull Context context) {
        // Attributes come from the style named by the pspdf__noteEditorToolbarIconsStyle theme
        // attribute, or from PSPDFKit.NoteEditorToolbarIcons when the theme sets none.
        TypedArray themeAttributes = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__NoteEditorToolbarIcons, R.attr.pspdf__noteEditorToolbarIconsStyle, R.style.PSPDFKit_NoteEditorToolbarIcons);

        int undoIconId = themeAttributes.getResourceId(R.styleable.pspdf__NoteEditorToolbarIcons_pspdf__undoIcon, R.drawable.pspdf__ic_undo);
        int redoIconId = themeAttributes.getResourceId(R.styleable.pspdf__NoteEditorToolbarIcons_pspdf__redoIcon, R.drawable.pspdf__ic_redo);
        int deleteIconId = themeAttributes.getResourceId(R.styleable.pspdf__NoteEditorToolbarIcons_pspdf__deleteIcon, R.drawable.pspdf__ic_delete);
        // Recycled once the ids are read. Only the plain ids are used below.
        themeAttributes.recycle();

        undoIcon = ViewUtils.getDrawable(context, undoIconId, Color.WHITE);
        redoIcon = ViewUtils.getDrawable(context, redoIconId, Color.WHITE);
        deleteIcon = ViewUtils.getDrawable(context, deleteIconId, Color.WHITE);
    }

    public Drawable getUndoIcon() {
        return undoIcon;
    }

    public Drawable getRedoIcon() {
        return redoIcon;
    }

    public Drawable getDeleteIcon() {
        return deleteIcon;
    }
}
