/*
 * Immutable triple of a drawable id, a string id and a click callback for one menu entry;
 * onClick.getClass() throws on a null callback.
 */
package com.pspdfkit.viewer.ui.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class CreationAction {

    private final int icon;
    private final int label;
    private final Function0<Unit> onClick;

    public CreationAction(int icon, int label, Function0<Unit> onClick) {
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

    public final Function0<Unit> getOnClick() {
        return this.onClick;
    }
}
