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
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.utilities.measurements.Formatter;
import com.pspdfkit.internal.views.inspector.AnnotationInspectorFactoryBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The scales that the document keeps for measurements, the selected one first; the user picks one from the list.
 */
public class ScaleSelectPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    @NonNull private final List<MeasurementValueConfiguration> items;
    @Nullable private MeasurementValueConfiguration selected;

    public ScaleSelectPickerInspectorView(@NonNull Context context, @NonNull String label, @Nullable MeasurementValueConfiguration selected, @NonNull AnnotationInspectorFactoryBase factory, @Nullable MeasurementValueConfigurationEditor editor, @Nullable MeasurementValueConfigurationPickerListener listener) {
        super(context);
        List<MeasurementValueConfiguration> items = new ArrayList<>();
        // None selected: new measurements take the default configuration, which is the one in use.
        selected = selected != null ? selected : MeasurementValueConfiguration.Companion.defaultConfiguration();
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
            names.add(item.getName() != null ? item.getName() : words(item.getScale()));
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

    /** The scale in words, as a measure's ratio reads: "1 in = 10 ft", its sides' descriptions in place of their values. */
    @NonNull
    private static String words(@NonNull Scale scale) {
        String from = Formatter.Companion.getTwoDp().format(scale.getValueFrom()) + " " + scale.unitFrom.name().toLowerCase(Locale.ROOT);
        String to = Formatter.Companion.getTwoDp().format(scale.getValueTo()) + " " + scale.unitTo.name().toLowerCase(Locale.ROOT);
        return (scale.fromDescription != null ? scale.fromDescription : from) + " = " + (scale.toDescription != null ? scale.toDescription : to);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
