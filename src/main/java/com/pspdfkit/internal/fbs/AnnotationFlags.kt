/*
 * Long bit masks for annotation flags, one bit each from Invisible (bit 0) to LockedContents (bit
 * 9), combined with or. For example, Print or ReadOnly gives 4 + 64 = 68, and None is 0.
 */
package com.pspdfkit.internal.fbs

@Suppress("unused")
class AnnotationFlags private constructor() {
    companion object {
        const val None = 0L
        const val Invisible = 1L shl 0
        const val Hidden = 1L shl 1
        const val Print = 1L shl 2
        const val NoZoom = 1L shl 3
        const val NoRotate = 1L shl 4
        const val NoView = 1L shl 5
        const val ReadOnly = 1L shl 6
        const val Locked = 1L shl 7
        const val ToggleNoView = 1L shl 8
        const val LockedContents = 1L shl 9
    }
}
