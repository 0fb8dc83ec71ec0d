package com.pspdfkit.internal.ui.dialog.utils;

/** The title bar of the SDK's dialogs; its look is a {@link DialogTitleViewStyle}. */
public class DialogTitleView {
    /** The colours of a dialog's title bar: its background, its text and its icons. */
    public interface DialogTitleViewStyle {
        int getTitleColor();

        int getTitleTextColor();

        int getTitleIconsColor();
    }
}
