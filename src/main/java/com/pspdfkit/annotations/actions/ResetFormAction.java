package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Resets form fields to their default values: the named ones, or all but the named ones.
 */
public class ResetFormAction extends Action {
    @NonNull private final List<String> fieldNames;
    private final boolean excludeFormFields;

    public ResetFormAction(@Nullable List<String> fieldNames, boolean includeFormFields, @Nullable List<Action> subActions) {
        super(subActions);
        this.fieldNames = fieldNames == null ? Collections.emptyList() : fieldNames;
        this.excludeFormFields = !includeFormFields;
    }

    @NonNull
    public List<String> getFieldNames() {
        return fieldNames;
    }

    /** The document's fields that the action names (by their fully qualified names). */
    @NonNull
    public List<FormField> getTargetFormFieldsAsync(@NonNull PdfDocument document) {
        List<FormField> formFields = new ArrayList<>();
        for (String name : fieldNames) {
            FormField formField = document.getFormProvider().getFormFieldWithFullyQualifiedName(name);
            if (formField != null) {
                formFields.add(formField);
            }
        }
        return formFields;
    }

    /** Whether the named fields are left out of the reset (and all others reset). */
    public boolean shouldExcludeFormFields() {
        return excludeFormFields;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.RESET_FORM;
    }
}
