package com.pspdfkit.internal.ui.dialog.utils;

import android.content.Context;

import com.pspdfkit.R;

/** The look of a modal dialog's parts, from the theme's resources: its title's padding and colours. */
public class ModalDialogStyle implements DialogTitleView.DialogTitleViewStyle {
    private final int titlePadding;
    private final int titleColor;
    private final int titleTextColor;

    public ModalDialogStyle(Context context) {
        this.titlePadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__signature_info_title_padding);
        this.titleColor = context.getColor(R.color.pspdf__primaryLight);
        this.titleTextColor = context.getColor(R.color.pspdf__onPrimaryLight);
    }

    @Override
    public int getTitleColor() {
        return titleColor;
    }

    @Override
    public int getTitleTextColor() {
        return titleTextColor;
    }

    @Override
    public int getTitleIconsColor() {
        return titleTextColor;
    }

    public int getTitlePadding() {
        return titlePadding;
    }
}
