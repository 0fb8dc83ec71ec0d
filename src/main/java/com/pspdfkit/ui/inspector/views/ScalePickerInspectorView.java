/*
 * Builds a row that edits a scale's two values: a label, then for each side a decimal field and
 * its unit name, the page side first. Both fields write into the one scale field. An edit parses
 * its text, and a positive value replaces that side in a new Scale that keeps the other side and
 * both units. The new scale is stored before the listener hears it, so the next edit in either
 * field builds on it.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * A measurement scale: the length on the page and the length that it stands for, a field each in
 * the scale's units; a valid change reaches the listener as a new scale.
 */
public class ScalePickerInspectorView extends LinearLayout implements PropertyInspectorView {
    /**
     * Starts as the caller's scale; each valid edit replaces it with a new Scale instead of
     * changing it.
     */
    @NonNull private Scale scale;

    public ScalePickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull Scale scale, @Nullable ScalePickerListener listener) {
        super(context);
        this.scale = scale;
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
        // Two passes: i = 0 builds the page-side field and unit, i = 1 the real-world side.
        for (int i = 0; i < 2; i++) {
            // Held in its own variable so that the watcher created inside the loop can capture it;
            // the loop counter itself could not be captured.
            boolean from = i == 0;
            EditText field = new EditText(context);
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // Set before the watcher is added, so the start values are not reported to the
            // listener.
            field.setText(String.valueOf(from ? scale.getValueFrom() : scale.getValueTo()));
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    float value;
                    try {
                        value = Float.parseFloat(s.toString());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Text that does not parse, such as an empty field or ".", and any value of
                    // zero or less leave the scale as it was.
                    if (value <= 0) {
                        return;
                    }
                    Scale current = ScalePickerInspectorView.this.scale;
                    // Example: with 1 in = 10 ft, typing 20 in the second field yields 1 in = 20
                    // ft; the first value and both units are copied from the current scale.
                    ScalePickerInspectorView.this.scale = from ? new Scale(value, current.unitFrom, current.getValueTo(), current.unitTo)
                        : new Scale(current.getValueFrom(), current.unitFrom, value, current.unitTo);
                    if (listener != null) {
                        listener.onScalePicked(ScalePickerInspectorView.this.scale);
                    }
                }
            });
            addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            TextView unitView = new TextView(context);
            // Lower-cased with the default locale, unlike the Locale.ROOT used in
            // ScaleSelectPickerInspectorView.
            unitView.setText((from ? scale.unitFrom : scale.unitTo).name().toLowerCase());
            unitView.setTextColor(style.getTextColor());
            addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the scale that the user sets. */
    public interface ScalePickerListener {
        void onScalePicked(@NonNull Scale scale);
    }
}
