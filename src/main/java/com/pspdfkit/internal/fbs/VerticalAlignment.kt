/*
 * Maps Top, Center and Bottom to the Byte codes 0, 1 and 2, grouped in a class that cannot be
 * instantiated.
 */
package com.pspdfkit.internal.fbs

internal class VerticalAlignment private constructor() {
    companion object {
        const val Top: Byte = 0
        const val Center: Byte = 1
        const val Bottom: Byte = 2
    }
}
