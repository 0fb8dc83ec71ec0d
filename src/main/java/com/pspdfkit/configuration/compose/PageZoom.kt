/*
 * Holds a zoom factor and page index, defaulting to 1f and 0.
 */
package com.pspdfkit.configuration.compose

data class PageZoom(val zoomBy: Float = 1f, val pageIndex: Int = 0)
