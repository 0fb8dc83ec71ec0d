/*
 * An action naming a page index in a PDF file given by path, plus optional sub-actions. Equality
 * and hashing cover the page index and the path, on top of Action's class and sub-action check.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Goes to a page of another PDF file.
 */
public class GoToRemoteAction extends Action {
    private final int pageIndex;
    @Nullable private final String pdfPath;

    public GoToRemoteAction(int pageIndex, @Nullable String pdfPath, @Nullable List<Action> subActions) {
        super(subActions);
        this.pageIndex = pageIndex;
        this.pdfPath = pdfPath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Nullable
    public String getPdfPath() {
        return pdfPath;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO_REMOTE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The class check makes the cast below safe, and super.equals then compares the
        // sub-actions.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        GoToRemoteAction that = (GoToRemoteAction) o;
        // Through Objects.equals, a null path equals only another null path.
        return pageIndex == that.pageIndex && Objects.equals(pdfPath, that.pdfPath);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal actions get equal hash codes.
        return Objects.hash(super.hashCode(), pageIndex, pdfPath);
    }
}
