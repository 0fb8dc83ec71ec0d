/*
 * Lays out document pages in one of two ways: a continuous lazy list that scrolls and zooms as one
 * surface, or a pager that shows one page at a time. Both choose horizontal or vertical from
 * config.scrollDirection. Each page index the container composes is passed to content. The
 * continuous layout gives one shared zoom state, sized to the measured box, to every page. The
 * paged layout starts at config.selectedIndex.
 */
package com.pspdfkit.compose.ui

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.dp
import com.pspdfkit.configuration.compose.SdkConfiguration
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.internal.ui.composables.ZoomState
import com.pspdfkit.internal.ui.composables.rememberZoomState
import com.pspdfkit.internal.ui.composables.zoomable

@Composable
@Suppress("LongParameterList", "LongMethod")
internal fun ContinuousLayout(
    modifier: Modifier,
    config: SdkConfiguration,
    pageCount: Int,
    content: @Composable (pageIndex: Int, zoomState: ZoomState) -> Unit,
) {
    // Spacing between pages on the list's main axis, the same 5.dp the pager uses below.
    val pageArrangement = Arrangement.spacedBy(5.dp)
    // Measured size of the layout, handed to the zoom state as its content size.
    var layoutSize by remember {
        mutableStateOf(Size.Zero)
    }
    // Until the first size callback runs, contentSize is Size.Zero; the write to layoutSize then
    // triggers recomposition with the measured size.
    val zoomState = rememberZoomState(
        contentSize = layoutSize,
    )
    val scrollable = rememberScrollState()

    Box(
        modifier = modifier
            .onSizeChanged {
                // Pixel width and height become floats, for example 1080 by 1920 gives Size(1080f,
                // 1920f).
                layoutSize = Size(it.width.toFloat(), it.height.toFloat())
            }
            .scrollable(
                scrollable,
                Orientation.Vertical,
            )
            .zoomable(zoomState),
    ) {
        // Any value other than HORIZONTAL falls through to the vertical list.
        if (config.scrollDirection == PageScrollDirection.HORIZONTAL) {
            LazyRow(
                modifier = Modifier.fillMaxSize(),
                horizontalArrangement = pageArrangement,
            ) {
                items(
                    count = pageCount,
                ) {
                    // Every page gets the same zoomState instance, so zooming applies to the whole
                    // list rather than a single page.
                    content(it, zoomState)
                }
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = pageArrangement,
            ) {
                items(
                    count = pageCount,
                ) {
                    content(it, zoomState)
                }
            }
        }
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
@Suppress("LongParameterList", "LongMethod")
internal fun PerPageLayout(
    modifier: Modifier,
    config: SdkConfiguration,
    pageCount: Int,
    content: @Composable (pageIndex: Int) -> Unit,
) {
    // Remembered per pageCount so the pager gets a stable lambda that only changes when the count
    // changes.
    val pageCountFn = remember(pageCount) { { pageCount } }
    // initialPage is read only when the state is first created, so later changes to
    // config.selectedIndex don't move the pager.
    val pagerState =
        rememberPagerState(initialPage = config.selectedIndex, pageCount = pageCountFn)

    // As in the continuous layout, only HORIZONTAL selects the horizontal pager.
    if (config.scrollDirection == PageScrollDirection.HORIZONTAL) {
        HorizontalPager(
            state = pagerState,
            modifier = modifier,
            pageSpacing = 5.dp,
        ) { page ->
            content(page)
        }
    } else {
        VerticalPager(
            state = pagerState,
            modifier = modifier,
            pageSpacing = 5.dp,
        ) { page ->
            content(page)
        }
    }
}
