/*
 * An action holding a script string, which may be null and is set once at construction, plus
 * optional sub-actions, and reporting the JAVASCRIPT type.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Runs a script.
 */
public class JavaScriptAction extends Action {
    @Nullable private final String script;

    public JavaScriptAction(@Nullable String script, @Nullable List<Action> subActions) {
        super(subActions);
        this.script = script;
    }

    @Nullable
    public String getScript() {
        return script;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.JAVASCRIPT;
    }
}
