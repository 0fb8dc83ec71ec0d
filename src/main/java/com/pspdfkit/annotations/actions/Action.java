package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * A PDF action: what happens when a link, a form element or a bookmark is activated. An action may
 * have sub-actions that run after it.
 */
public abstract class Action {
    @NonNull private final List<Action> subActions;

    protected Action() {
        this(null);
    }

    protected Action(@Nullable List<Action> subActions) {
        this.subActions = subActions == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(subActions));
    }

    @NonNull
    public abstract ActionType getType();

    @NonNull
    public List<Action> getSubActions() {
        return subActions;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && o.getClass() == getClass() && subActions.equals(((Action) o).subActions));
    }

    @Override
    public int hashCode() {
        return Objects.hash(getType(), subActions);
    }
}
