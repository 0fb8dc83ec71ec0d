package com.pspdfkit.internal.annotations.shapedetector

import android.content.Context

/**
 * Recognises the shapes drawn with the magic ink tool, through the engine's shape detector.
 */
class ShapeDetector(private val context: Context) {
    companion object {
        /** The engine's stand-in has no shape detector, so magic ink is not offered. */
        fun isSupported(): Boolean = false
    }
}
