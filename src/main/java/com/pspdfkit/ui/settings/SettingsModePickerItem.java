/*
 * Builds one item of a settings mode picker: an icon and a localized label, inflated into this
 * layout and styled from theme attributes. The constructor reads the styled attributes once and
 * picks a single tint list, either the explicit color attribute or a default color resource. It
 * applies that tint to the label text and, unless tinting is disabled, to a mutated, wrapped copy
 * of the icon drawable. setIcon later tints new icons the same way, and setEnabled passes the
 * enabled state to both children so the tint's enabled and disabled colors follow it.
 */
package com.pspdfkit.ui.settings;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.LocalizedTextView;
import com.pspdfkit.viewer.R;

import attrs.StyleableAttributes;

import util.Utils;

import resources.ColorResources;

import drawables.TintUtils;

public class SettingsModePickerItem extends RelativeLayout {

    @NonNull public final ImageView icon;
    @NonNull public final LocalizedTextView label;
    @NonNull public final ColorStateList tint;

    public SettingsModePickerItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        // The same default style attribute goes to both super and obtainStyledAttributes, so the
        // view and its attribute reads resolve against one theme style.
        super(context, attrs, R.attr.pspdf__settingsModePickerItemStyle);
        final TypedArray styledAttributes =
                context.getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                StyleableAttributes.SETTINGS_MODE_PICKER_ITEM,
                                R.attr.pspdf__settingsModePickerItemStyle,
                                0);

        // Inflate the view.
        LayoutInflater.from(getContext())
                .inflate(R.layout.pspdf__view_settings_mode_picker_item, this, true);

        // These lookups only succeed after the inflate above, because the children exist only once
        // the layout is attached to this view.
        icon = findViewById(R.id.pspdf__icon);
        label = findViewById(R.id.pspdf__label);
        setFocusable(true);

        // Setup the ui.
        final boolean disableTinting = styledAttributes.getBoolean(2, false);
        // Index 0 gives the initial activated state and defaults to false when the attribute is
        // absent.
        setActivated(styledAttributes.getBoolean(0, false));
        final ColorStateList color = styledAttributes.getColorStateList(3);
        if (color != null) {
            tint = color;
        } else {
            tint = ColorResources.getColorStateList(getContext(), R.color.pspdf__settings_mode_picker_item);
        }

        // -1 marks an absent attribute; then no drawable is set here and the icon view keeps
        // whatever the layout gave it.
        final int drawableId = styledAttributes.getResourceId(1, -1);
        if (drawableId != -1) {
            final Drawable icon = Utils.getDrawable(getContext(), drawableId);
            if (icon != null) {
                if (!disableTinting) {
                    // Mutating first keeps the tint from leaking into other drawables that share
                    // this resource's state.
                    icon.mutate();
                    final Drawable wrapped = Utils.wrapDrawable(icon);
                    TintUtils.setTintList(wrapped, tint);
                    this.icon.setImageDrawable(wrapped);
                } else {
                    this.icon.setImageDrawable(icon);
                }
            }
        }

        // The label is tinted even when disableTinting is true; that flag only affects the icon.
        label.setTextColor(tint);
        final CharSequence text = styledAttributes.getText(4);
        final boolean showLabel = styledAttributes.getBoolean(5, true);

        // A null text leaves the label's text from the layout unchanged.
        if (text != null) {
            label.setText(text);
        }

        if (!showLabel) {
            label.setVisibility(GONE);
        }

        // Every attribute read must come before this call, because the TypedArray must not be used
        // after recycle.
        styledAttributes.recycle();
    }

    @NonNull
    public ImageView getIcon() {
        return icon;
    }

    @NonNull
    public CharSequence getLabelText() {
        return label.getText();
    }

    @Override
    public void setEnabled(boolean enabled) {
        icon.setEnabled(enabled);
        label.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * This always tints, even when the item was styled with tinting disabled.
     */
    public void setIcon(@NonNull Drawable icon) {
        icon.mutate();
        final Drawable wrapped = Utils.wrapDrawable(icon);
        TintUtils.setTintList(wrapped, tint);
        this.icon.setImageDrawable(wrapped);
    }
}
