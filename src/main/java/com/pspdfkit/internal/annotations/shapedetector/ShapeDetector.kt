package com.pspdfkit.internal.annotations.shapedetector

/**
 * Recognises the shapes drawn with the magic ink tool, through the engine's shape detector.
 */
class ShapeDetector {
    companion object {
        /** The engine's stand-in has no shape detector, so magic ink is not offered. */
        fun isSupported(): Boolean = false
    }
}
