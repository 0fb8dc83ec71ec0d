package com.pspdfkit.viewer.ui.activity;

import unnamed.ComposeFunction1;

/**
 * Holds icon and label resource ids plus the click callback. onClick.getClass() throws on null
 * before any field is set.
 */
final class CreationAction {

    private final int icon;
    private final int label;
    private final ComposeFunction1 onClick;

    public CreationAction(int icon, int label, ComposeFunction1 onClick) {
        onClick.getClass();
        this.icon = icon;
        this.label = label;
        this.onClick = onClick;
    }

    public final int getIcon() {
        return this.icon;
    }

    public final int getLabel() {
        return this.label;
    }

    public final ComposeFunction1 getOnClick() {
        return this.onClick;
    }
}
