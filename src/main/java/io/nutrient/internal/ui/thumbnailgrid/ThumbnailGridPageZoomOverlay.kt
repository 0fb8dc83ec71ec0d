/*
 * Draws a full-size overlay in which each flying page of the presentation state appears as a
 * shadowed box in its placeholder color, showing a retained bitmap when it has one. Each global
 * positioning pass records the overlay's window offset and writes its window bounds back into the
 * state. Each page's custom layout subtracts that offset, turning the page's window-relative
 * displayed bounds into overlay coordinates. A launched effect keyed on the state's generation
 * runs drive, and a new generation value cancels the running drive and starts it again.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp
import com.pspdfkit.internal.ui.composables.RetainedBitmapImage
import com.pspdfkit.internal.utilities.bitmap.BitmapLease
import kotlin.math.roundToInt

/** Shadow elevation of flying pages. */
private val FLYING_PAGE_ELEVATION = 2.dp

/**
 * Draws the flying pages of [state] at their displayed bounds. The overlay tracks its own
 * position in the window so that the window-relative page bounds can be translated into it.
 */
@Composable
internal fun ThumbnailGridPageZoomOverlay(
    state: ThumbnailGridPresentationState,
    loadBitmap: (bitmapId: Long) -> BitmapLease?,
    modifier: Modifier = Modifier,
) {
    var baseOffset by remember { mutableStateOf(Offset.Zero) }

    // Changing state.generation cancels the running drive coroutine and launches a new one, while
    // recompositions that keep the same generation leave the current drive running.
    LaunchedEffect(state.generation) {
        state.drive()
    }

    Box(
        modifier = modifier
            .fillMaxSize()
            .onGloballyPositioned { coordinates ->
                baseOffset = coordinates.localToWindow(Offset.Zero)
                state.overlayBoundsInWindow = coordinates.boundsInWindow()
            },
    ) {
        for (page in state.pages) {
            // Keying on the page object ties each page's composition and remembered image state to
            // that page, not to its position in the list, so removing or reordering pages does not
            // move one page's bitmap onto another.
            key(page) {
                FlyingPageContent(page, baseOffset, loadBitmap)
            }
        }
    }
}

@Composable
private fun FlyingPageContent(
    page: FlyingPage,
    baseOffset: Offset,
    loadBitmap: (bitmapId: Long) -> BitmapLease?,
) {
    // The page is sized and placed at its displayed bounds, translated into overlay coordinates.
    Box(
        modifier = Modifier
            .testTag(ThumbnailGridTestTags.pageZoom(page.pageIndex))
            .layout { measurable, constraints ->
                measureFlyingPage(page, baseOffset, measurable, constraints)
            }
            .graphicsLayer {
                applyFlyingPageAlpha(page)
            }
            .shadow(FLYING_PAGE_ELEVATION, MaterialTheme.shapes.extraSmall)
            .background(Color(page.placeholderColor)),
    ) {
        // A page without a bitmap id shows only the placeholder background.
        page.bitmapId?.let { id ->
            RetainedBitmapImage(id, { loadBitmap(id) }, null, Modifier.fillMaxSize())
        }
    }
}

/**
 * Measures the child at exactly the rounded size of the translated bounds, claims the full
 * incoming max constraints for itself, and places the child at the bounds' rounded top-left. For
 * example, window bounds with left 120, top 300 and width 80.4, in an overlay at window offset (0,
 * 100), place an 80-pixel-wide child at (120, 200).
 */
private fun MeasureScope.measureFlyingPage(
    page: FlyingPage,
    baseOffset: Offset,
    measurable: Measurable,
    constraints: Constraints,
): MeasureResult {
    val bounds = page.displayedBounds.translate(-baseOffset)
    // Negative sizes are clamped to zero rather than failing the measure.
    val width = bounds.width.roundToInt().coerceAtLeast(0)
    val height = bounds.height.roundToInt().coerceAtLeast(0)
    val placeable = measurable.measure(Constraints.fixed(width, height))
    return layout(constraints.maxWidth, constraints.maxHeight) {
        placeable.place(bounds.left.roundToInt(), bounds.top.roundToInt())
    }
}

private fun GraphicsLayerScope.applyFlyingPageAlpha(page: FlyingPage) {
    // The value is read when the layer block runs, not during composition.
    alpha = page.alpha.value
}
