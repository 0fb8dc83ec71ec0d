/*
 * Declares nine Short constants numbered 0 through 8, held in a companion object of a class whose
 * private constructor prevents instances.
 */
package com.pspdfkit.internal.fbs

internal class UnitTo private constructor() {
    companion object {
        const val In: Short = 0
        const val Mm: Short = 1
        const val Cm: Short = 2
        const val Pt: Short = 3
        const val Ft: Short = 4
        const val M: Short = 5
        const val Yd: Short = 6
        const val Km: Short = 7
        const val Mi: Short = 8
    }
}
