package com.pspdfkit.annotations.measurements

/** What a measurement annotation shows: its label, the measured value as text. */
data class MeasurementInfo(val label: String?)
