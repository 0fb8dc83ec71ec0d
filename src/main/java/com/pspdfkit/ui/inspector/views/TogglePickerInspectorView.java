/*
 * Builds one inspector row with a label and a switch that shows a text on its thumb for each
 * state, styled by the inspector's style for this context. The switch starts in the given state,
 * and each later flip is passed with the new state to the listener, if one was given. getView
 * hands the row itself to the inspector.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A switch with its label, and the texts it shows when on and off; each change reaches the listener.
 */
public class TogglePickerInspectorView extends LinearLayout implements PropertyInspectorView {
    public TogglePickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull String onText, @NonNull String offText, boolean defaultValue, @Nullable TogglePickerListener listener) {
        super(context);
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getItemHeight());
        setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(style.getTextColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        // Width 0 with weight 1 gives the label the width the switch leaves, so the switch, sized
        // to its text, stays at the row's end.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Switch toggle = new Switch(context);
        toggle.setTextOn(onText);
        toggle.setTextOff(offText);
        // Without this the switch would hold the on and off texts but not draw them.
        toggle.setShowText(true);
        toggle.setChecked(defaultValue);
        // Set after the start state, so that only the user's changes reach the listener.
        toggle.setOnCheckedChangeListener((button, checked) -> {
            // With no listener the switch still flips, but the change goes nowhere.
            if (listener != null) {
                listener.onSelectionChanged(TogglePickerInspectorView.this, checked);
            }
        });
        addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the state that the user sets. */
    public interface TogglePickerListener {
        void onSelectionChanged(@NonNull TogglePickerInspectorView view, boolean selected);
    }
}
