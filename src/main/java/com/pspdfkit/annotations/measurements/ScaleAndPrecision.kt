package com.pspdfkit.annotations.measurements

/**
 * A scale together with the precision that its values are shown with.
 */
data class ScaleAndPrecision(
    val scale: Scale,
    val precision: MeasurementPrecision,
)
