/*
 * Builds a page view by stacking a full-page render layer, an optional viewport render layer and a
 * delayed loading bar in one Box. The caller holds both RenderingState values, and the child
 * composables and the cleanup effect report changes back through the passed setters. The viewport
 * layer is composed while the page is visible and shouldRenderViewport allows it. When it stops
 * being composed, a rendered viewport bitmap is released and its state cleared. The loading bar
 * follows the full-page render's phase alone.
 */
package com.pspdfkit.internal.views.page.pageview.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp
import com.pspdfkit.configuration.LoadingIndicatorStyle
import com.pspdfkit.internal.views.page.State
import com.pspdfkit.internal.views.page.pageview.data.RenderPhase
import com.pspdfkit.internal.views.page.pageview.data.RenderingState
import com.pspdfkit.internal.views.page.shouldRenderViewport
import kotlinx.coroutines.delay

/**
 * Root composable of the compose PageView. Provides a [PageViewScheme], hosts the
 * full-page and viewport renders and shows a loading indicator while the page renders.
 */
@Composable
internal fun PageViewContainer(
    state: State,
    pageIndex: Int,
    visibleViewport: Boolean,
    loadingIndicatorStyle: LoadingIndicatorStyle,
    renderingState: RenderingState,
    setRenderingState: (RenderingState) -> Unit,
    viewportRenderingState: RenderingState,
    setViewportRenderingState: (RenderingState) -> Unit,
    sendEvent: (Any) -> Unit
) {
    // Children read the page State through LocalPageViewScheme; the copy keeps the outer scheme
    // and swaps in this state for everything composed inside.
    CompositionLocalProvider(
        LocalPageViewScheme provides LocalPageViewScheme.current.copy(state = state)
    ) {
        Box(Modifier.fillMaxSize()) {
            // Composed first, so the viewport render and the loading bar are drawn on top of it in
            // the Box.
            FullPageRenderComposable(
                renderingState,
                setRenderingState
            )
            // When this test fails, a viewport that is still RENDERED is torn down in the branch
            // below.
            if (state.isPageVisible && state.shouldRenderViewport(visibleViewport)) {
                ViewportRenderComposable(
                    viewportRenderingState,
                    setViewportRenderingState
                )
            } else if (viewportRenderingState.state == RenderPhase.RENDERED) {
                // The viewport is no longer rendered; free its bitmap and clear its state.
                LaunchedEffect(Unit) {
                    // The bitmap is released before the state is cleared, while the old state
                    // still holds its reference.
                    viewportRenderingState.bitmap?.release()
                    setViewportRenderingState(viewportRenderingState.clear())
                }
            }
            // Whether the full-page render is still pending.
            val isRendering =
                renderingState.state == RenderPhase.NOT_RENDERED ||
                    renderingState.state == RenderPhase.RENDERING
            // Show the loading bar only if rendering takes longer than 50 ms.
            var showLoadingIndicator by remember { mutableStateOf(false) }
            // Keyed on isRendering, so a flip cancels a pending delay: a render that finishes in
            // 30 ms cancels the effect before the flag is set, and no bar appears.
            LaunchedEffect(isRendering) {
                if (isRendering) {
                    delay(50)
                    showLoadingIndicator = true
                } else {
                    showLoadingIndicator = false
                }
            }
            // The style must enable the bar and the 50 ms delay must have passed.
            if (loadingIndicatorStyle.enabled && showLoadingIndicator) {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(loadingIndicatorStyle.heightDp.dp).align(Alignment.Center),
                    color = Color(loadingIndicatorStyle.color),
                    trackColor = Color(loadingIndicatorStyle.trackColor),
                    strokeCap = StrokeCap.Butt,
                    gapSize = 0.dp
                )
            }
        }
    }
}
