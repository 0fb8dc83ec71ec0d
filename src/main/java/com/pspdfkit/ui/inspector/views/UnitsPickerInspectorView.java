/*
 * Builds one inspector row with a label and a drop-down of every Scale.UnitTo value, listed by its
 * constant name in declaration order. The row keeps the unit last reported. A spinner report of
 * that same unit is dropped, and only a different pick reaches the listener, which also updates
 * the kept unit. getView hands the row itself to the inspector.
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
import com.pspdfkit.annotations.measurements.Scale;
import java.util.Arrays;

import java.util.ArrayList;
import java.util.List;

/**
 * The units that measurements may be given in; the user picks one from the list.
 */
public class UnitsPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    /**
     * A copy of the enum values in declaration order; a spinner position is an index into this
     * list, and the shown names are built from it in the same order.
     */
    @NonNull private final List<Scale.UnitTo> items;
    /**
     * The unit last shown or picked, compared with each spinner report to filter out repeats.
     */
    @Nullable private Scale.UnitTo selected;

    public UnitsPickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull Scale.UnitTo selected, @Nullable UnitPickerListener listener) {
        super(context);
        List<Scale.UnitTo> items = Arrays.asList(Scale.UnitTo.values());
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
        for (Scale.UnitTo item : this.items) {
            names.add(item.name());
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // indexOf gives -1 for a unit not in the list, which Math.max turns into position 0.
        // Passing false sets the position without animation.
        spinner.setSelection(Math.max(0, this.items.indexOf(selected)), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Scale.UnitTo item = UnitsPickerInspectorView.this.items.get(position);
                // The spinner also reports its starting position once laid out; as that equals the
                // unit passed in, the listener is not called for it.
                if (!item.equals(UnitsPickerInspectorView.this.selected)) {
                    UnitsPickerInspectorView.this.selected = item;
                    if (listener != null) {
                        listener.onUnitPicked(UnitsPickerInspectorView.this, item);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the unit that the user picks. */
    public interface UnitPickerListener {
        void onUnitPicked(@NonNull UnitsPickerInspectorView view, @NonNull Scale.UnitTo unit);
    }
}
