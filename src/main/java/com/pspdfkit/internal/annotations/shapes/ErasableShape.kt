package com.pspdfkit.internal.annotations.shapes

/**
 * A shape that the eraser can take parts of.
 */
interface ErasableShape {
    /** Erases what lies within the radius of the point (the shape's coordinates); true when something was erased. */
    fun eraseAt(x: Float, y: Float, radius: Float): Boolean
}
