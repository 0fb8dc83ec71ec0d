/*
 * Holds what a submit form action needs: the target URI, the field names and a flags word, all
 * fixed at construction. getType reports SUBMIT_FORM.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Sends form field values to a URL.
 */
public class SubmitFormAction extends Action {
    @Nullable private final String uri;
    @NonNull private final List<String> fieldNames;
    private final long flags;

    public SubmitFormAction(@Nullable String uri, @Nullable List<String> fieldNames, long flags, @Nullable List<Action> subActions) {
        super(subActions);
        this.uri = uri;
        // A null list becomes an empty immutable list, so getFieldNames never returns null. A list
        // that is passed in is stored by reference, not copied.
        this.fieldNames = fieldNames == null ? Collections.emptyList() : fieldNames;
        this.flags = flags;
    }

    @Nullable
    public String getUri() {
        return uri;
    }

    @NonNull
    public List<String> getFieldNames() {
        return fieldNames;
    }

    public long getFlags() {
        return flags;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.SUBMIT_FORM;
    }
}
