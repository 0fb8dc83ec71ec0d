/*
 * Pairs a page size with a window offset, both defaulting to zero.
 */
package com.pspdfkit.internal.views.page.pageview.ui

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize

data class PageViewGeometry(val pageSize: IntSize = IntSize.Zero, val windowOffset: IntOffset = IntOffset.Zero)
