/*
 * Builds an inspector row for a measurement's display precision: a label and a spinner whose
 * entries are filtered from all MeasurementPrecision constants by the target unit. Constants whose
 * names end in _INCH are kept only when unitTo is imperial, and all others are always kept. Each
 * entry is shown as a phrase built by words. A pick that differs from selected is stored and
 * passed to the listener.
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
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;

import java.util.ArrayList;
import java.util.List;

/**
 * The precisions that a measurement may be shown in, for its unit; the user picks one from the list.
 */
public class PrecisionPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    @NonNull private final List<MeasurementPrecision> items;
    @Nullable private MeasurementPrecision selected;

    public PrecisionPickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull MeasurementPrecision selected, @NonNull Scale.UnitTo unitTo, @Nullable AnnotationType annotationType, @Nullable PrecisionPickerListener listener) {
        super(context);
        // Filled in enum order, so spinner position n maps to items.get(n) and to the n-th phrase
        // in names.
        List<MeasurementPrecision> items = new ArrayList<>();
        // Any unit is given in decimal places; imperial ones in inch fractions too.
        for (MeasurementPrecision precision : MeasurementPrecision.values()) {
            // Example: for a metric unit every _INCH constant fails both tests and is skipped,
            // leaving only the decimal-place entries.
            if (!precision.name().endsWith("_INCH") || unitTo.isImperial()) {
                items.add(precision);
            }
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
        for (MeasurementPrecision item : this.items) {
            names.add(words(item));
        }
        Spinner spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, names));
        // If the given precision was filtered out, such as an inch fraction with a metric unit,
        // indexOf is -1 and the first entry is shown instead.
        spinner.setSelection(Math.max(0, this.items.indexOf(selected)), false);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MeasurementPrecision item = PrecisionPickerInspectorView.this.items.get(position);
                // Drops reports of the entry already held, so the listener sees only changes.
                if (!item.equals(PrecisionPickerInspectorView.this.selected)) {
                    PrecisionPickerInspectorView.this.selected = item;
                    if (listener != null) {
                        listener.onPrecisionPicked(item);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The precision in words: "whole number", "2 decimal places", "whole inches", "1/8 in" (the enum's order: decimal places, then inch fractions). */
    @NonNull
    private static String words(@NonNull MeasurementPrecision precision) {
        if (precision == MeasurementPrecision.WHOLE || precision == MeasurementPrecision.WHOLE_INCH) {
            return precision == MeasurementPrecision.WHOLE ? "whole number" : "whole inches";
        }
        // Step counts positions past WHOLE_INCH: the third constant after it gives 1 << 3 = 8 and
        // so "1/8 in". Constants before WHOLE_INCH give a negative step and fall to the decimal
        // branch, where the ordinal is printed as the number of places and ONE_DP takes the
        // singular.
        int step = precision.ordinal() - MeasurementPrecision.WHOLE_INCH.ordinal();
        return step > 0 ? "1/" + (1 << step) + " in" : precision.ordinal() + (precision == MeasurementPrecision.ONE_DP ? " decimal place" : " decimal places");
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the precision that the user picks. */
    public interface PrecisionPickerListener {
        void onPrecisionPicked(@NonNull MeasurementPrecision precision);
    }
}
