package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.Typeface;

import androidx.appcompat.widget.AppCompatTextView;

import com.pspdfkit.internal.ui.dialog.utils.ModalDialogStyle;

/** The title bar of the signature info dialog: the title on a bar coloured after the signature's status. */
public class SignatureInfoDialogTitleView extends AppCompatTextView {
    public SignatureInfoDialogTitleView(Context context, ModalDialogStyle style) {
        super(context);
        setPadding(style.getTitlePadding(), style.getTitlePadding(), style.getTitlePadding(), style.getTitlePadding());
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setTitle(int titleRes) {
        setText(titleRes);
    }

    public void setTitleColor(int color) {
        setBackgroundColor(color);
    }

    public void setTitleTextColor(int color) {
        setTextColor(color);
    }
}
