package com.pspdfkit.internal.ui.dialog.utils;

import android.content.Context;

import com.pspdfkit.R;

/** The look of a modal dialog's parts, from the theme's resources: its title's padding. */
public class ModalDialogStyle {
    private final int titlePadding;

    public ModalDialogStyle(Context context) {
        this.titlePadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__signature_info_title_padding);
    }

    public int getTitlePadding() {
        return titlePadding;
    }
}
