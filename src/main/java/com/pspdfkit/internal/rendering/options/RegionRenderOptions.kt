package com.pspdfkit.internal.rendering.options

import android.graphics.Point
import android.util.Size

/**
 * A part of a page to render: the page is scaled to [fullPageSize] pixels and shifted by
 * [topLeft] (negative where the part starts inside the page), so that the part lands at the
 * bitmap's origin.
 */
data class RegionRenderOptions(val topLeft: Point, val fullPageSize: Size)
