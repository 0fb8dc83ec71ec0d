package com.pspdfkit.internal.undo.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.undo.edit.Edit;

/**
 * An annotation added to its page, or removed from it. The edit keeps the annotation itself: once
 * removed it is detached, and adding it again gives it a new object number.
 */
public final class AnnotationAddRemoveEdit extends Edit {
    @NonNull public final Annotation annotation;
    /** Whether the edit added the annotation (else it removed it). */
    public final boolean added;

    public AnnotationAddRemoveEdit(@NonNull Annotation annotation, boolean added) {
        this.annotation = annotation;
        this.added = added;
    }
}
