/*
 * Names four short unit codes, 0 through 3. The type itself cannot be instantiated.
 */
package com.pspdfkit.internal.fbs

class UnitFrom private constructor() {
    companion object {
        const val In: Short = 0
        const val Mm: Short = 1
        const val Cm: Short = 2
        const val Pt: Short = 3
    }
}
