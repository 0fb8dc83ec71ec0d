package com.pspdfkit.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;

import java.util.List;

/** The form of a document: its fields, and their elements (the widgets that show them on the pages). */
public interface FormProvider {
    /** The terminal fields of the form, in the form's order. */
    @NonNull List<FormField> getFormFields();

    /** The elements of all fields. */
    @NonNull List<FormElement> getFormElements();

    /** The field of the fully qualified name (its parents' names and its own, joined by dots), or null. */
    @Nullable FormField getFormFieldWithFullyQualifiedName(@NonNull String fullyQualifiedName);

    /** The element that the widget annotation shows, or null. */
    @Nullable FormElement getFormElementForAnnotation(@NonNull WidgetAnnotation annotation);
}
