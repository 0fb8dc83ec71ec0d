package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;

/**
 * Hides or shows annotations, given by object number or by form field name.
 */
public class HideAction extends Action {
    private final boolean hide;
    @NonNull private final List<Integer> annotationObjectNumbers;
    @NonNull private final List<String> formFieldNames;

    public HideAction(boolean hide, @Nullable List<Integer> annotationObjectNumbers, @Nullable List<String> formFieldNames, @Nullable List<Action> subActions) {
        super(subActions);
        this.hide = hide;
        this.annotationObjectNumbers = annotationObjectNumbers == null ? Collections.emptyList() : annotationObjectNumbers;
        this.formFieldNames = formFieldNames == null ? Collections.emptyList() : formFieldNames;
    }

    /** Whether the annotations are hidden ({@code true}) or shown. */
    public boolean shouldHide() {
        return hide;
    }

    @NonNull
    public List<Integer> getAnnotationObjectNumbers() {
        return annotationObjectNumbers;
    }

    @NonNull
    public List<String> getFormFieldNames() {
        return formFieldNames;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.HIDE;
    }
}
