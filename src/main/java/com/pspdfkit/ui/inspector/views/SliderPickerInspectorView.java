/*
 * Builds a row with a label, a seek bar and a text showing the current value. The bar works in
 * offsets from minimumValue, because its progress starts at zero; getValue adds the minimum back,
 * and showValue formats the result with unitLabel. The listener is attached after the start value
 * is shown. From then on every progress change is shown and reported.
 */
package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.views.inspector.style.PropertyInspectorStyle;
import com.pspdfkit.ui.inspector.PropertyInspectorView;

import java.util.Locale;

/**
 * A slider of whole values between a minimum and a maximum, such as a thickness in points or an
 * opacity in percent; the value is shown beside it with its unit.
 */
public class SliderPickerInspectorView extends LinearLayout implements PropertyInspectorView {
    /**
     * Offset between the seek bar's progress and the value shown and reported.
     */
    private final int minimumValue;
    @NonNull private final String unitLabel;
    @Nullable private final SliderPickerListener listener;
    @NonNull private final SeekBar seekBar;
    @NonNull private final TextView valueView;

    /**
     * @param unitLabel the unit, or a format of the value (such as {@code "%1$s %%"})
     */
    public SliderPickerInspectorView(@NonNull Context context, @NonNull String label, @NonNull String unitLabel,
                                     int minimumValue, int maximumValue, int defaultValue, @Nullable SliderPickerListener listener) {
        super(context);
        this.minimumValue = minimumValue;
        this.unitLabel = unitLabel;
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
        seekBar = new SeekBar(context);
        // Example: a range of 1 to 40 gives a bar with progress 0 to 39.
        seekBar.setMax(maximumValue - minimumValue);
        // Clamps the start value: above the maximum it becomes the maximum, below the minimum it
        // becomes progress 0. With 1 to 40 and default 5, progress is 4 and the text shows 5.
        seekBar.setProgress(Math.max(0, Math.min(maximumValue, defaultValue) - minimumValue));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        valueView = new TextView(context);
        valueView.setTextColor(style.getTextColor());
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTextSize());
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        showValue(getValue());
        // Set after the start value, so that only the user's changes reach the listener.
        this.listener = listener;
        // The callback does not check fromUser, so a later setProgress from code also reaches the
        // listener.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showValue(getValue());
                if (SliderPickerInspectorView.this.listener != null) {
                    SliderPickerInspectorView.this.listener.onValuePicked(SliderPickerInspectorView.this, getValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    private int getValue() {
        // Progress 0 maps to the minimum value, and the bar's maximum to maximumValue.
        return minimumValue + seekBar.getProgress();
    }

    private void showValue(int value) {
        // A label containing %1$s is used as a format string, so "%1$s %%" with 50 gives "50 %";
        // any other label is appended after a space, so 5 with "pt" gives "5 pt".
        valueView.setText(unitLabel.contains("%1$s") ? String.format(Locale.getDefault(), unitLabel, value) : value + " " + unitLabel);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /** Hears the values that the user picks. */
    public interface SliderPickerListener {
        void onValuePicked(@NonNull SliderPickerInspectorView view, int value);
    }
}
