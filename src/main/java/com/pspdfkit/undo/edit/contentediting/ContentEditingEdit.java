package com.pspdfkit.undo.edit.contentediting;

import androidx.annotation.NonNull;

import com.pspdfkit.undo.edit.Edit;

/** An edit of a text block of a page, in a content editing session. */
public abstract class ContentEditingEdit extends Edit {
    private final int pageIndex;
    @NonNull private final String textBlockId;

    protected ContentEditingEdit(int pageIndex, @NonNull String textBlockId) {
        this.pageIndex = pageIndex;
        this.textBlockId = textBlockId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @NonNull
    public String getTextBlockId() {
        return textBlockId;
    }
}
