/*
 * Rearranges the four inset values of this EdgeInsets for a combined rotation, returning a new
 * instance for 90, 180 and 270.
 */
package com.pspdfkit.internal.utilities

import com.pspdfkit.utils.EdgeInsets

internal fun EdgeInsets.rotateEdgeInsets(rotation: Int, additionalRotation: Int): EdgeInsets {
    var edgeInsets = this
    // For example, 270 + 180 gives (450 + 360) % 360 = 90; any other total returns this unchanged.
    return when (((rotation + additionalRotation + 360) % 360)) {
        90 -> EdgeInsets(edgeInsets.right, edgeInsets.top, edgeInsets.left, edgeInsets.bottom)
        180 -> EdgeInsets(edgeInsets.bottom, edgeInsets.right, edgeInsets.top, edgeInsets.left)
        270 -> EdgeInsets(edgeInsets.left, edgeInsets.bottom, edgeInsets.right, edgeInsets.top)
        else -> edgeInsets
    }
}
