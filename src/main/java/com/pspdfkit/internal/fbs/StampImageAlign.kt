/*
 * Names the short values of an image alignment, from None at -1 to Right at 2.
 */
package com.pspdfkit.internal.fbs

class StampImageAlign private constructor() {
    companion object {
        const val None: Short = -1
        const val Left: Short = 0
        const val Center: Short = 1
        const val Right: Short = 2
    }
}
