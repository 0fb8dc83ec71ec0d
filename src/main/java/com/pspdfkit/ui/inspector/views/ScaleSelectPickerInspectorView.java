/*
 * Builds a row whose spinner lists the measurement value configurations the editor holds, each
 * named by its own name or by its scale written out. setSelected rebuilds the list and the adapter
 * and may be called again after construction; the constructor calls it once the editor and the
 * spinner exist. A pick that differs from selected reaches the listener. A pick that matches it is
 * dropped, such as the spinner reporting the position setSelection just set.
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
    /**
     * Rebuilt on each setSelected call; spinner position n maps to items.get(n).
     */
    @NonNull private final List<MeasurementValueConfiguration> items = new ArrayList<>();
    @Nullable private MeasurementValueConfiguration selected;
    /**
     * Source of the listed configurations; when it is null the list holds only the selected one.
     */
    @Nullable private final MeasurementValueConfigurationEditor editor;
    @NonNull private final Spinner spinner;

    public ScaleSelectPickerInspectorView(@NonNull Context context, @NonNull String label, @Nullable MeasurementValueConfiguration selected, @NonNull AnnotationInspectorFactoryBase factory, @Nullable MeasurementValueConfigurationEditor editor, @Nullable MeasurementValueConfigurationPickerListener listener) {
        super(context);
        this.editor = editor;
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
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        // Must come after editor and spinner are assigned, since setSelected reads both; it also
        // runs before the item listener is set.
        setSelected(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MeasurementValueConfiguration item = ScaleSelectPickerInspectorView.this.items.get(position);
                // setSelected stores the configuration before moving the spinner to it, so the
                // spinner's report of that position matches here and does not reach the listener.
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

    /** The row lists the document's scales and shows the given one as selected, first if the document doesn't keep it. */
    public void setSelected(@Nullable MeasurementValueConfiguration selected) {
        // None selected: new measurements take the default configuration, which is the one in use.
        this.selected = selected != null ? selected : MeasurementValueConfiguration.Companion.defaultConfiguration();
        items.clear();
        if (editor != null) {
            items.addAll(editor.getConfigurations());
        }
        // A configuration the editor lacks is put in at position 0, so the indexOf passed to
        // setSelection below is never -1.
        if (!items.contains(this.selected)) {
            items.add(0, this.selected);
        }
        List<String> names = new ArrayList<>();
        for (MeasurementValueConfiguration item : items) {
            // An unnamed configuration falls back to words, which joins its scale's two sides with
            // " = ".
            names.add(item.getName() != null ? item.getName() : words(item.getScale()));
        }
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(items.indexOf(this.selected), false);
    }

    /** The scale in words, as a measure's ratio reads: "1 in = 10 ft", its sides' descriptions in place of their values. */
    @NonNull
    private static String words(@NonNull Scale scale) {
        // Each side is its value through the two-decimal formatter plus the unit's name lowered
        // with Locale.ROOT, so the unit text does not depend on the device language.
        String from = Formatter.Companion.getTwoDp().format(scale.getValueFrom()) + " " + scale.unitFrom.name().toLowerCase(Locale.ROOT);
        String to = Formatter.Companion.getTwoDp().format(scale.getValueTo()) + " " + scale.unitTo.name().toLowerCase(Locale.ROOT);
        // A side's description, when set, is shown in place of that side's number and unit.
        return (scale.fromDescription != null ? scale.fromDescription : from) + " = " + (scale.toDescription != null ? scale.toDescription : to);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }
}
