package com.pspdfkit.internal.undo.annotations;

import com.pspdfkit.undo.edit.Edit;

/**
 * An edit of one annotation, which it names by page index and object number.
 */
public abstract class AnnotationEdit extends Edit {
    public final int pageIndex;
    public final int objectNumber;

    protected AnnotationEdit(int pageIndex, int objectNumber) {
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
    }
}
