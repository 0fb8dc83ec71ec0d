package com.pspdfkit.internal.model

import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration

/**
 * Passes the measurement value configurations to the [listener].
 */
internal suspend fun InternalPdfDocument.notifyOnMainThread(
    listener: (List<MeasurementValueConfiguration>) -> Unit,
    measurementValueConfigurations: List<MeasurementValueConfiguration>,
) = listener(measurementValueConfigurations)
