package com.pspdfkit.annotations.measurements

/**
 * A named measurement setting: the scale and the precision that new measurements use.
 */
data class MeasurementValueConfiguration(
    val name: String?,
    val scale: Scale,
    val precision: MeasurementPrecision,
) {
    companion object {
        /** 1 in on the page is 1 in, shown with two decimal places. */
        fun defaultConfiguration(): MeasurementValueConfiguration =
            MeasurementValueConfiguration(null, Scale(1f, Scale.UnitFrom.IN, 1f, Scale.UnitTo.IN), MeasurementPrecision.TWO_DP)
    }
}
