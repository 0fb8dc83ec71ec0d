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

    /**
     * Sets the fields back to their default values: the given ones, or all but them when exclude is
     * set; whether that succeeded.
     */
    boolean resetFormFields(@NonNull List<FormField> formFields, boolean exclude);

    /** Lets the listener hear, on the main thread, when the fields' values are set or reset. */
    void addOnFormFieldUpdatedListener(@NonNull FormListeners.OnFormFieldUpdatedListener listener);

    void removeOnFormFieldUpdatedListener(@NonNull FormListeners.OnFormFieldUpdatedListener listener);
}
