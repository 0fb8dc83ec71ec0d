package com.pspdfkit.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.internal.jni.NativeFormField;
import com.pspdfkit.internal.jni.NativeFormValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** One widget of a form field on a page: the field's value is read and set through it. */
public class FormElement {
    @NonNull private final FormField formField;
    @NonNull private final WidgetAnnotation annotation;
    @Nullable private FormElement nextElement;
    @Nullable private FormElement previousElement;

    public FormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        this.formField = formField;
        this.annotation = annotation;
    }

    @NonNull
    public FormField getFormField() {
        return formField;
    }

    @NonNull
    public WidgetAnnotation getAnnotation() {
        return annotation;
    }

    /** Whether the element may not be filled: its widget, or its field (flag bit 1), is flagged read-only. */
    public boolean isReadOnly() {
        return annotation.hasFlag(AnnotationFlags.READONLY) || (flags() & 1) != 0;
    }

    /** Whether the field must have a value (flag bit 2). */
    public boolean isRequired() {
        return (flags() & 2) != 0;
    }

    @NonNull
    public FormType getType() {
        return formField.getType();
    }

    @NonNull
    public String getName() {
        return formField.getName();
    }

    @NonNull
    public String getFullyQualifiedName() {
        return formField.getFullyQualifiedName();
    }

    /** The element after this one in the form's tab order, or null. */
    @Nullable
    public FormElement getNextElement() {
        return nextElement;
    }

    public void setNextElement(@Nullable FormElement nextElement) {
        this.nextElement = nextElement;
    }

    /** The element before this one in the form's tab order, or null. */
    @Nullable
    public FormElement getPreviousElement() {
        return previousElement;
    }

    public void setPreviousElement(@Nullable FormElement previousElement) {
        this.previousElement = previousElement;
    }

    @NonNull
    NativeFormField nativeField() {
        return formField.getInternal().getNativeFormField();
    }

    /** The field's flags (the PDF's /Ff). */
    int flags() {
        return nativeField().getFlags();
    }

    /** The values of the field, as the engine holds them. */
    @NonNull
    List<String> values() {
        List<String> values = nativeField().getValue().getValues();
        return values == null ? Collections.emptyList() : values;
    }

    /** Sets the field's values; whether the engine took them. */
    boolean setValues(boolean isName, @NonNull List<String> values) {
        return !nativeField().setValue(new NativeFormValue(isName, new ArrayList<>(values))).getHasError();
    }
}
