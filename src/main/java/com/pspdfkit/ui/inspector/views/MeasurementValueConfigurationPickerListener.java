package com.pspdfkit.ui.inspector.views;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;

/** Hears the scale configuration that the user picks for measurements. */
public interface MeasurementValueConfigurationPickerListener {
    void onConfigurationPicked(@Nullable MeasurementValueConfiguration configuration);
}
