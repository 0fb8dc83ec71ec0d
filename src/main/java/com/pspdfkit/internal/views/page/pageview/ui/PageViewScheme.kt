package com.pspdfkit.internal.views.page.pageview.ui

import android.graphics.Color
import androidx.annotation.ColorInt
import com.pspdfkit.internal.views.page.State

/**
 * Defines the scheme used to draw the different parts of a [PageView].
 *
 * @param state State containing the page state.
 * @param backgroundColor Background color of the page
 */
internal data class PageViewScheme(
    val state: State? = null,
    val isProgressiveRenderingEnabled: Boolean = false,
    @ColorInt val backgroundColor: Int = Color.WHITE,
    val geometry: () -> PageViewGeometry = {
        PageViewGeometry()
    },
)
