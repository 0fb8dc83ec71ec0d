package com.pspdfkit.internal.utilities.measurements

import com.pspdfkit.annotations.measurements.MeasurementMode
import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.annotations.measurements.Scale
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit

/**
 * How a measurement is shown: its scale and precision, what it measures, and an optional second
 * unit shown in brackets after the first.
 */
data class MeasurementProperties(
    val scale: Scale,
    val precision: MeasurementPrecision,
    val mode: MeasurementMode,
    val secondaryUnit: SecondaryMeasurementUnit? = null,
)
