package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
