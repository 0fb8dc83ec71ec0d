/*
 * Process-wide holder, reached through INSTANCE, for the currently selected measurement value
 * configuration and a single listener, both kept in static fields. setSelected stores a new
 * selection and notifies the listener. setListener replaces the listener and immediately tells it
 * the current selection. reset lets only the registered listener clear both.
 */
package com.pspdfkit.internal.annotations.measurements;

import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;

import kotlin.jvm.internal.Intrinsics;

public final class TheSelectedMeasurementValueConfiguration {
    public static final int $stable = 0;
    public static final TheSelectedMeasurementValueConfiguration INSTANCE = new TheSelectedMeasurementValueConfiguration();
    private static SelectedMeasurementValueConfigurationListener listener;
    private static MeasurementValueConfiguration selectedConfiguration;

    private TheSelectedMeasurementValueConfiguration() {
    }

    /**
     * True only when the configurations are equal and also share a name. Two nulls count as
     * selected, so selecting null while nothing is selected does nothing.
     */
    public final boolean isSelected(MeasurementValueConfiguration config) {
        if (Intrinsics.areEqual(selectedConfiguration, config)) {
            MeasurementValueConfiguration measurementValueConfiguration = selectedConfiguration;
            String name = measurementValueConfiguration != null ? measurementValueConfiguration.getName() : null;
            String configName = config != null ? config.getName() : null;
            if (Intrinsics.areEqual(name, configName)) {
                return true;
            }
        }
        return false;
    }

    public final MeasurementValueConfiguration getSelected() {
        return selectedConfiguration;
    }

    public final void setListener(SelectedMeasurementValueConfigurationListener newListener) {
        listener = newListener;
        // The new listener must be non-null, since it is called at once.
        newListener.onConfigurationSelected(selectedConfiguration);
    }

    public final void reset(SelectedMeasurementValueConfigurationListener ownerListener) {
        if (listener == ownerListener) {
            // Clearing the selection before dropping the listener lets the owner receive a null
            // callback, but only if something was selected.
            setSelected(null);
            listener = null;
        }
    }

    public final boolean setSelected(MeasurementValueConfiguration config) {
        if (isSelected(config)) {
            return false;
        }
        selectedConfiguration = config;
        SelectedMeasurementValueConfigurationListener selectedMeasurementValueConfigurationListener = listener;
        if (selectedMeasurementValueConfigurationListener != null) {
            selectedMeasurementValueConfigurationListener.onConfigurationSelected(config);
        }
        return true;
    }
}
