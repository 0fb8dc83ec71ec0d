/*
 * Holds Short constants for destination kinds. The values are not in declaration order
 * (FitRectangle is 4), so compare them by value.
 */
package com.pspdfkit.internal.fbs

class DestinationType private constructor() {
    companion object {
        const val FitPage: Short = 0

        const val OriginAndZoom: Short = 1

        const val FitWidth: Short = 2

        const val FitHeight: Short = 3

        const val FitPageBoundingBox: Short = 5

        const val FitPageBoundingBoxHeight: Short = 7

        const val FitPageBoundingBoxWidth: Short = 6

        const val FitRectangle: Short = 4
    }
}
