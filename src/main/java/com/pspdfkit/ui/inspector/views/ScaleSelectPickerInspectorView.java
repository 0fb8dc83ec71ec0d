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
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.MeasurementValueConfigurationEditor;
import com.pspdfkit.internal.views.inspector.AnnotationInspectorFactoryBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The scales that the document keeps for measurements, the selected one first; the user picks one from the list.
 */
public class ScaleSelectPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    @NonNull private final List<MeasurementValueConfiguration> items;
    @Nullable private MeasurementValueConfiguration selected;

    public ScaleSelectPickerInspectorView(@NonNull Context context, @NonNull String label, @Nullable MeasurementValueConfiguration selected, @NonNull AnnotationInspectorFactoryBase factory, @Nullable MeasurementValueConfigurationEditor editor, @Nullable MeasurementValueConfigurationPickerListener listener) {
        super(context);
        List<MeasurementValueConfiguration> items = new ArrayList<>();
        if (editor != null) {
            items.addAll(editor.getConfigurations());
        }
        if (selected != null && !items.contains(selected)) {
            items.add(0, selected);
        }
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
        for (MeasurementValueConfiguration item : this.items) {
            names.add(item.getName() != null ? item.getName() : item.getScale().toString());
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(Math.max(0, this.items.indexOf(selected)), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MeasurementValueConfiguration item = ScaleSelectPickerInspectorView.this.items.get(position);
                if (!item.equals(ScaleSelectPickerInspectorView.this.selected)) {
                    ScaleSelectPickerInspectorView.this.selected = item;
                    if (listener != null) {
                        listener.onConfigurationPicked(item);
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
}
