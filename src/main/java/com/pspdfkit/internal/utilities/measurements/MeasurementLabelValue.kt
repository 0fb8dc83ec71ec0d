package com.pspdfkit.internal.utilities.measurements

/**
 * A data class that wraps a measurement unit label and measurement value.
 */
internal data class MeasurementLabelValue(val label: String, val value: Float)
