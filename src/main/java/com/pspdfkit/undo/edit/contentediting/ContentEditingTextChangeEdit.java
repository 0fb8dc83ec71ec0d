package com.pspdfkit.undo.edit.contentediting;

import androidx.annotation.NonNull;

/** A change of a text block's text: its text before and after. */
public final class ContentEditingTextChangeEdit extends ContentEditingEdit {
    @NonNull private final String textBefore;
    @NonNull private final String textAfter;

    public ContentEditingTextChangeEdit(int pageIndex, @NonNull String textBlockId, @NonNull String textBefore, @NonNull String textAfter) {
        super(pageIndex, textBlockId);
        this.textBefore = textBefore;
        this.textAfter = textAfter;
    }

    /** The text that undoing (or redoing) the edit gives the block. */
    @NonNull
    public String getText(boolean undo) {
        return undo ? textBefore : textAfter;
    }
}
