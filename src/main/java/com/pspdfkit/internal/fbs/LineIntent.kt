/*
 * Holds only Byte constants, and the private constructor keeps it from being instantiated.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class LineIntent private constructor() {
    companion object {
        const val None: Byte = 0
        const val LineDimension: Byte = 1
    }
}
