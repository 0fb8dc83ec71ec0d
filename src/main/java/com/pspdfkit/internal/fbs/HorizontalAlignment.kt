/*
 * Byte codes for left, center and right alignment; the class has no instances.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class HorizontalAlignment private constructor() {
    companion object {
        const val Left: Byte = 0
        const val Center: Byte = 1
        const val Right: Byte = 2
    }
}
