/*
 * A single-line chip with a fixed height; when selected, it shows a tinted check icon at its
 * start. Every constructor goes through init, which sets the background, padding, text behaviour
 * and icon, then reads the standard checked attribute to set the initial state. setSelected
 * switches between the two looks: the selected look has the icon and no start padding, and the
 * unselected look has no icon and equal padding on both sides.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

public final class SaveSignatureChip extends AppCompatTextView {
    private int padding;

    public SaveSignatureChip(Context context) {
        super(context);
        init(null);
    }

    public SaveSignatureChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SaveSignatureChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @SuppressLint({"SetTextI18n"})
    private final void init(AttributeSet attrs) {
        setBackgroundResource(R.drawable.pspdf__electronic_signature_save_signature_chip_background_selectable);
        // The offset is truncated to whole pixels and is reused by both looks.
        this.padding = getResources().getDimensionPixelOffset(R.dimen.pspdf__electronic_signature_save_signature_chip_padding);
        prepareChipProperties();
        // The icon is added here without checking state; the setSelected call below removes it
        // when the chip starts unchecked.
        prepareChipAvatar();
        setClickable(true);
        boolean checked = false;
        // When attrs is null, as with the one-argument constructor, the array holds defaults, so
        // checked stays false.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.checked});
        if (typedArray.getBoolean(0, false)) {
            checked = true;
        }
        // This goes through the override so that padding and icon match the initial state.
        setSelected(checked);
        typedArray.recycle();
    }

    private final void prepareChipAvatar() {
        // There is no start padding because the icon's inset supplies the leading space.
        setPaddingRelative(0, 0, this.padding, 0);
        Drawable doneDrawable = getContext().getDrawable(R.drawable.pspdf__ic_done);
        if (doneDrawable != null) {
            // If the theme defines no colorAccent, the fallback of 0 tints the icon transparent.
            Drawable drawableDone = ViewUtils.tintDrawable(doneDrawable, ThemeUtils.getThemeColor(getContext(), R.attr.colorAccent, 0));
            // A 4 dp inset on every side of the icon gives it spacing from the text and the edges.
            int doneDrawableInset = ViewUtils.dpToPx(getContext(), 4);
            setCompoundDrawablesRelativeWithIntrinsicBounds(new InsetDrawable(drawableDone, doneDrawableInset), null, null, null);
        }
    }

    private final void prepareChipProperties() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced exactly to the chip dimension whatever the parent allows; the width
        // is measured normally.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(getResources().getDimensionPixelSize(R.dimen.pspdf__electronic_signature_save_signature_chip_height), View.MeasureSpec.EXACTLY));
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            prepareChipAvatar();
        } else {
            setPaddingRelative(this.padding, 0, this.padding, 0);
            setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, (Drawable) null, (Drawable) null, (Drawable) null);
        }
        super.setSelected(selected);
    }
}
