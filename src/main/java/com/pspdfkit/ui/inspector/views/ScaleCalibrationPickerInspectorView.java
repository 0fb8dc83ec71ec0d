/*
 * Builds a row for calibrating a scale from a line drawn on the page: a label, a decimal-number
 * field and the unit name. The label takes the accent colour while calibrated is false, and the
 * normal text colour otherwise. Each edit is parsed as a float, and only a positive result is
 * passed to the listener, together with the line annotation and the unit. The field starts empty,
 * so nothing is reported until the user types.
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

import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

/**
 * The calibration of a scale by a line drawn on the page: the length that the line stands for,
 * in the given unit; a valid length reaches the listener.
 */
public class ScaleCalibrationPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    public ScaleCalibrationPickerInspectorView(@NonNull LineAnnotation lineAnnotation, @NonNull Context context, @NonNull String label,
                                               @NonNull Scale.UnitTo unitTo, boolean calibrated, @Nullable CalibrationPickerListener listener) {
        super(context);
        PropertyInspectorStyle style = PropertyInspectorStyle.from(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(style.getItemHeight());
        setPadding(style.getHorizontalPadding(), style.getVerticalPadding(), style.getHorizontalPadding(), style.getVerticalPadding());
        TextView labelView = new TextView(context);
        labelView.setText(label);
        // The accent colour marks a scale that is not yet calibrated.
        labelView.setTextColor(calibrated ? style.getTextColor() : style.getAccentColor());
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        EditText field = new EditText(context);
        // Number keyboard with a decimal point and no sign flag; the parse below still drops zero.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // Runs on every edit, so typing 12.5 reports 1, then 12, then 12 again for
                    // "12.", then 12.5; the listener gets each intermediate length.
                    float length = Float.parseFloat(s.toString());
                    // Zero, negatives and NaN all fail this test and are dropped without reaching
                    // the listener.
                    if (length > 0 && listener != null) {
                        listener.onCalibrationPicked(lineAnnotation, length, unitTo);
                    }
                } catch (NumberFormatException ignored) {
                    // Not a number yet: nothing is calibrated.
                }
            }
        });
        addView(field, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        TextView unitView = new TextView(context);
        // The unit enum's name in lower case, lowered with the default locale.
        unitView.setText(unitTo.name().toLowerCase());
        unitView.setTextColor(style.getTextColor());
        addView(unitView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the length that the user gives the line. */
    public interface CalibrationPickerListener {
        void onCalibrationPicked(@NonNull LineAnnotation lineAnnotation, float length, @NonNull Scale.UnitTo unit);
    }
}
