/*
 * Pairs a page index with a rectangle on that page.
 */
package com.pspdfkit.internal.views.page.pageview.data

import android.graphics.RectF

internal data class PageTextBlockResolution(
    val pageIndex: Int,
    val rect: RectF,
)
