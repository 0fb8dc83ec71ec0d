package com.pspdfkit.ui;

/** Told when the document screen's user interface (its toolbars) shows or hides. */
public interface UiVisibleCallback {
    void isUiVisible(boolean visible);
}
