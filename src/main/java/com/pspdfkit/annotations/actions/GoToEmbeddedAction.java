/*
 * An action naming a page index, an embedded PDF path, a target name and whether to open in a new
 * window, plus optional sub-actions. Each field is final and set once by the constructors. The
 * four-argument constructor defaults newWindow to false. equals and hashCode cover all four fields
 * on top of Action's class and sub-action check.
 */
package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

/**
 * Goes to a page of a PDF file that is embedded in this document.
 */
public class GoToEmbeddedAction extends Action {
    private final int pageIndex;
    @Nullable private final String pdfPath;
    @Nullable private final String targetName;
    private final boolean newWindow;

    public GoToEmbeddedAction(int pageIndex, @Nullable String pdfPath, @Nullable String targetName, @Nullable List<Action> subActions) {
        this(pageIndex, pdfPath, targetName, false, subActions);
    }

    public GoToEmbeddedAction(int pageIndex, @Nullable String pdfPath, @Nullable String targetName, boolean newWindow, @Nullable List<Action> subActions) {
        super(subActions);
        this.pageIndex = pageIndex;
        this.pdfPath = pdfPath;
        this.targetName = targetName;
        this.newWindow = newWindow;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Nullable
    public String getPdfPath() {
        return pdfPath;
    }

    @Nullable
    public String getTargetName() {
        return targetName;
    }

    /** Whether the embedded document opens in a new window. */
    public boolean isNewWindow() {
        return newWindow;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO_EMBEDDED;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test guards the cast below. super.equals also requires the exact same
        // class, so an instance of a subclass never equals a plain GoToEmbeddedAction.
        if (!(o instanceof GoToEmbeddedAction) || !super.equals(o)) return false;
        GoToEmbeddedAction that = (GoToEmbeddedAction) o;
        // Objects.equals treats two null paths, or two null target names, as equal.
        return pageIndex == that.pageIndex
            && newWindow == that.newWindow
            && Objects.equals(pdfPath, that.pdfPath)
            && Objects.equals(targetName, that.targetName);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal actions get equal hash codes.
        return Objects.hash(super.hashCode(), pageIndex, pdfPath, targetName, newWindow);
    }
}
