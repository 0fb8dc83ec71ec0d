/*
 * An action holding a target page index plus optional sub-actions. Its equals and hashCode extend
 * Action's class and sub-action comparison with the page index.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Goes to a page of this document.
 */
public class GoToAction extends Action {
    private final int pageIndex;

    public GoToAction(int pageIndex) {
        this(pageIndex, null);
    }

    public GoToAction(int pageIndex, @Nullable List<Action> subActions) {
        super(subActions);
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public boolean equals(Object o) {
        // The cast is reached only after super.equals has confirmed that o has the same class, so
        // it cannot fail.
        return super.equals(o) && pageIndex == ((GoToAction) o).pageIndex;
    }

    @Override
    public int hashCode() {
        // Combines the base hash of type and sub-actions with the page index, matching what equals
        // compares.
        return Objects.hash(super.hashCode(), pageIndex);
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO;
    }
}
