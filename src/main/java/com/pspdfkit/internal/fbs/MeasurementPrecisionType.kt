/*
 * Holds only Short constants, and the private constructor keeps it from being instantiated.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class MeasurementPrecisionType private constructor() {
    companion object {
        const val Decimal: Short = 0
        const val Fraction: Short = 1
    }
}
