package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Runs a named viewer command, such as going to the next page or printing.
 */
public class NamedAction extends Action {
    /** The named commands, in the order of the engine's values. */
    public enum NamedActionType {
        NONE, NEXTPAGE, PREVIOUSPAGE, FIRSTPAGE, LASTPAGE, GOBACK, GOFORWARD, GOTOPAGE, FIND, PRINT, OUTLINE, SEARCH,
        BRIGHTNESS, ZOOMIN, ZOOMOUT, SAVEAS, INFO, UNKNOWN
    }

    @NonNull private final NamedActionType namedActionType;
    @Nullable private final String name;

    public NamedAction(@NonNull NamedActionType namedActionType) {
        this(namedActionType, null, null);
    }

    public NamedAction(@NonNull NamedActionType namedActionType, @Nullable String name, @Nullable List<Action> subActions) {
        super(subActions);
        this.namedActionType = namedActionType;
        this.name = name;
    }

    @NonNull
    public NamedActionType getNamedActionType() {
        return namedActionType;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.NAMED;
    }
}
