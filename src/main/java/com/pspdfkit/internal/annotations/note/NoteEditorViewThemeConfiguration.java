/*
 * Reads the note editor's background, primary text, secondary text and comment colors from the
 * context theme once, in the constructor, and exposes them through getters. The values come from
 * the note editor style. Each color falls back to a library color resource when that style does
 * not define it.
 */
package com.pspdfkit.internal.annotations.note;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public final class NoteEditorViewThemeConfiguration {
    public static final int $stable = 8;
    private final Context context;
    private final int noteBackgroundColor;
    private final int primaryTextColor;
    private final int secondaryTextColor;
    private final int commentColor;

    public NoteEditorViewThemeConfiguration(Context context) {
        this.context = context;
        Resources.Theme theme = context.getTheme();
        int[] styleable = R.styleable.pspdf__NoteEditorView;
        int defStyleAttr = R.attr.pspdf__noteEditorStyle;
        int defStyleRes = R.style.PSPDFKit_NoteEditorView;
        // With a null attribute set, values come only from the theme: the style referenced by the
        // theme attribute, or the default style resource if that attribute is absent.
        TypedArray obtainStyledAttributes = theme.obtainStyledAttributes(null, styleable, defStyleAttr, defStyleRes);
        this.noteBackgroundColor = obtainStyledAttributes.getColor(R.styleable.pspdf__NoteEditorView_pspdf__noteBackgroundColor, context.getColor(R.color.pspdf__tertiaryContainerLight));
        this.primaryTextColor = obtainStyledAttributes.getColor(R.styleable.pspdf__NoteEditorView_pspdf__notePrimaryTextColor, context.getColor(R.color.pspdf__onBackgroundLight));
        this.secondaryTextColor = obtainStyledAttributes.getColor(R.styleable.pspdf__NoteEditorView_pspdf__noteSecondaryTextColor, context.getColor(R.color.pspdf__onBackgroundLight));
        this.commentColor = obtainStyledAttributes.getColor(R.styleable.pspdf__NoteEditorView_pspdf__commentColor, context.getColor(R.color.pspdf__onBackgroundLight));
        // Recycled only after all four reads, because the array must not be used once it is
        // released.
        obtainStyledAttributes.recycle();
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getNoteBackgroundColor() {
        return this.noteBackgroundColor;
    }

    public final int getPrimaryTextColor() {
        return this.primaryTextColor;
    }

    public final int getSecondaryTextColor() {
        return this.secondaryTextColor;
    }

    public final int getCommentColor() {
        return this.commentColor;
    }
}
