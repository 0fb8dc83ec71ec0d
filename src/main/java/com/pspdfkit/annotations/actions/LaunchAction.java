/*
 * An action holding a file path, which may be null and is set once at construction, plus optional
 * sub-actions, and reporting the LAUNCH type.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Opens a file.
 */
public class LaunchAction extends Action {
    @Nullable private final String path;

    public LaunchAction(@Nullable String path, @Nullable List<Action> subActions) {
        super(subActions);
        this.path = path;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.LAUNCH;
    }
}
