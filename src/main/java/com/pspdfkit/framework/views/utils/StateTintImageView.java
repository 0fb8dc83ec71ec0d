/*
 * Image view that reads an optional per-state tint list from its XML attributes and recolors its
 * image whenever its drawable state changes.
 */
package com.pspdfkit.framework.views.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.pspdfkit.R;

public class StateTintImageView extends AppCompatImageView {
    private ColorStateList tintColorList;

    public StateTintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateTintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.pspdf__StateTintImageView, defStyleAttr, 0);
        this.tintColorList = ta.getColorStateList(R.styleable.pspdf__StateTintImageView_pspdf__tint);
        // The styled attributes are read before recycle, so the tint list survives returning the
        // array.
        ta.recycle();
    }

    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (this.tintColorList != null) {
            // States the list doesn't map fall back to its default color; with no tint attribute,
            // no color filter is ever set.
            setColorFilter(this.tintColorList.getColorForState(getDrawableState(), this.tintColorList.getDefaultColor()));
        }
    }
}
