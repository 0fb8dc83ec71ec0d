package com.pspdfkit.internal.annotations.measurements;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;

/** Told which measurement scale is selected, when it changes and when the listener is set. */
public interface SelectedMeasurementValueConfigurationListener {
    void onConfigurationSelected(@Nullable MeasurementValueConfiguration configuration);
}
