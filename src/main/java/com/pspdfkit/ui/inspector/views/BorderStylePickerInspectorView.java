/*
 * A row with a label and a drop-down of border style presets. The constructor names each preset,
 * selects the given one in the drop-down, and keeps the picked preset in selected. Each pick in
 * the drop-down is compared to selected, and only a different preset is stored and passed to the
 * listener, with this view. The list is copied, so later changes to the caller's list don't reach
 * the drop-down.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The border styles that a shape may take (solid, dashed, cloudy); the user picks one from the list.
 */
public class BorderStylePickerInspectorView extends LinearLayout implements PropertyInspectorView {
    /**
     * Its order is the drop-down's order, so a drop-down position indexes it directly.
     */
    @NonNull private final List<BorderStylePreset> items;
    @Nullable private BorderStylePreset selected;

    public BorderStylePickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull List<BorderStylePreset> items, @NonNull BorderStylePreset selected, @Nullable BorderStylePickerListener listener) {
        super(context);
        this.items = new ArrayList<>(items);
        this.selected = selected;
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getItemHeight());
        setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(style.getTextColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        List<String> names = new ArrayList<>();
        for (BorderStylePreset item : this.items) {
            // A cloudy preset shows as CLOUDY. Others show the style's name and, when dashed, the
            // pattern's list text, so SOLID shows as SOLID and DASHED_3_3 as DASHED [3, 3].
            names.add(item.getBorderEffect() == com.pspdfkit.annotations.BorderEffect.CLOUDY ? "CLOUDY" : item.getBorderStyle().name() + (item.getDashArray().isEmpty() ? "" : " " + item.getDashArray()));
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // Presets have no equals of their own and compare by identity, so the given preset is
        // swapped for the list's own instance. Otherwise a callback for the item already shown
        // would not equal selected and would reach the listener.
        int selectedIndex = indexOfPreset(this.items, selected);
        if (selectedIndex >= 0) {
            this.selected = this.items.get(selectedIndex);
        }
        // With no match, -1 becomes 0: the first preset is shown while selected keeps the given
        // one, so a callback at position 0 reports the first preset as picked.
        spinner.setSelection(Math.max(0, selectedIndex), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BorderStylePreset item = BorderStylePickerInspectorView.this.items.get(position);
                if (!item.equals(BorderStylePickerInspectorView.this.selected)) {
                    BorderStylePickerInspectorView.this.selected = item;
                    if (listener != null) {
                        listener.onBorderStylePicked(BorderStylePickerInspectorView.this, item);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Looks first for the same instance, then for a preset with the same style, effect and dash
     * pattern, and returns -1 if none matches. For example, a new DASHED preset with the pattern
     * [3, 3] is not DASHED_3_3 itself, yet on the second pass it matches DASHED_3_3 at index 1 of
     * [SOLID, DASHED_3_3, CLOUDY].
     */
    private static int indexOfPreset(@NonNull List<BorderStylePreset> items, @NonNull BorderStylePreset preset) {
        int index = items.indexOf(preset);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < items.size(); i++) {
            BorderStylePreset item = items.get(i);
            if (item.getBorderStyle() == preset.getBorderStyle()
                    && item.getBorderEffect() == preset.getBorderEffect()
                    && Objects.equals(item.getDashArray(), preset.getDashArray())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the border style that the user picks. */
    public interface BorderStylePickerListener {
        void onBorderStylePicked(@NonNull BorderStylePickerInspectorView view, @NonNull BorderStylePreset preset);
    }
}
