package com.pspdfkit.internal.fbs

/**
 * Intent to further describe the kind of measurement associated with polylines.
 */
class PolylineIntent private constructor() {
    /**
     * Values fit in one byte. None is 0.
     */
    companion object {
        const val None: Byte = 0
        const val PolylineDimension: Byte = 1
    }
}
