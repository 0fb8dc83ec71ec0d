package com.pspdfkit.annotations.measurements

/**
 * A second unit in which measurement values are also shown, with its own precision.
 */
data class SecondaryMeasurementUnit(
    @JvmField val precision: MeasurementPrecision?,
    @JvmField val unit: Scale.UnitTo?,
)
