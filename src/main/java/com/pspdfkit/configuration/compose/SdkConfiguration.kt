/*
 * Bundles viewer settings into one immutable value; defaults give horizontal per-page scrolling, a
 * floating thumbnail bar, immersive mode, fit-to-screen pages and zoom 1f.
 */
package com.pspdfkit.configuration.compose

import com.pspdfkit.configuration.activity.ThumbnailBarMode
import com.pspdfkit.configuration.page.PageFitMode
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode

/**
 * Scroll direction and thumbnail bar mode may be null; the page fit and scroll modes may not.
 */
data class SdkConfiguration(
    val scrollDirection: PageScrollDirection? = PageScrollDirection.HORIZONTAL,
    val thumbnailGridEnabled: Boolean = false,
    val thumbnailBarMode: ThumbnailBarMode? = ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING,
    val immersiveMode: Boolean = true,
    val selectedIndex: Int = 0,
    val pageFitMode: PageFitMode = PageFitMode.FIT_TO_SCREEN,
    val pageScrollMode: PageScrollMode = PageScrollMode.PER_PAGE,
    val startZoom: Float = 1f,
    val pageZoom: PageZoom = PageZoom(),
)
