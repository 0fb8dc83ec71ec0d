/*
 * An action carrying only optional sub-actions and the IMPORT_DATA type, with equals and hashCode
 * inherited from Action.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Imports form data.
 */
public class ImportDataAction extends Action {
    public ImportDataAction(@Nullable List<Action> subActions) {
        super(subActions);
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.IMPORT_DATA;
    }
}
