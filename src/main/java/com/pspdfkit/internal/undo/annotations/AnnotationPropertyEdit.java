/*
 * Describes one change to one annotation property, as a property key with its old and new values,
 * tied to the annotation by page index and object number.
 */
package com.pspdfkit.internal.undo.annotations;

import com.pspdfkit.annotations.Annotation;

public final class AnnotationPropertyEdit extends AnnotationEdit {
    final int propertyKey;
    final Object oldValue;
    final Object newValue;

    public AnnotationPropertyEdit(int pageIndex, int objectNumber, int propertyKey, Object oldValue, Object newValue) {
        super(pageIndex, objectNumber);
        this.propertyKey = propertyKey;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Reads both identifiers once, here, so the edit keeps no reference to the annotation itself.
     */
    public AnnotationPropertyEdit(Annotation annotation, int property, Object oldValue, Object newValue) {
        this(annotation.getPageIndex(), annotation.getObjectNumber(), property, oldValue, newValue);
    }
}
