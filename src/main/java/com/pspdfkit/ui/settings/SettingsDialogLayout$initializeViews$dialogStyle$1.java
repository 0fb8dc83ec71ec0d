/*
 * Dialog style whose back button uses the same close drawable as its close button, because the
 * back icon is taken straight from the close icon getter.
 */
package com.pspdfkit.ui.settings;

import android.content.Context;

import com.pspdfkit.internal.ui.dialog.utils.DialogStyle;
import com.pspdfkit.viewer.R;

public final class SettingsDialogLayout$initializeViews$dialogStyle$1 extends DialogStyle {
    public SettingsDialogLayout$initializeViews$dialogStyle$1(Context context) {
        super(context);
    }

    @Override
    public int getBackButtonIcon() {
        return getCloseButtonIcon();
    }

    @Override
    public int getCloseButtonIcon() {
        return R.drawable.pspdf__ic_close;
    }
}
