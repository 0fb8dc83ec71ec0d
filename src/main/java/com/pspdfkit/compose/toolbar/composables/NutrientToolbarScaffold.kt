package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ToolbarPosition

/** Top inset that the scaffold's content should leave free for the toolbars. */
val LocalToolbarContentInset: ProvidableCompositionLocal<Dp> = staticCompositionLocalOf { 0.dp }

/**
 * Lays out the main toolbar, the docked contextual toolbar and the provided content.
 *
 * @param coordinator Source of the toolbar frame and the contextual toolbar state.
 * @param modifier Modifier for the scaffold's root layout.
 * @param toolbarSize Size of the contextual toolbar.
 * @param verticalMargin Margin used for the docked contextual toolbar along the vertical axis.
 * @param horizontalMargin Margin used for the docked contextual toolbar along the horizontal axis.
 * @param topInset Space reserved at the top edge.
 * @param bottomInset Space reserved at the bottom edge.
 * @param leftInset Space reserved at the left edge.
 * @param rightInset Space reserved at the right edge.
 * @param dragTargetColor Color of the drop zones shown while the toolbar is dragged.
 * @param listener Optional listener for toolbar drag events.
 * @param onEffectivePositionChanged Optional callback invoked when the resolved dock position changes.
 * @param mainToolbar Optional main toolbar rendered at the top.
 * @param sideContent Optional contextual toolbar rendered at the resolved dock position.
 * @param content Content rendered below the toolbars.
 */
@Composable
fun NutrientToolbarScaffold(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    toolbarSize: Dp = NutrientContextualToolbarDefaults.toolbarSize(LocalContext.current),
    verticalMargin: Dp = NutrientContextualToolbarDefaults.VerticalMargin,
    horizontalMargin: Dp = NutrientContextualToolbarDefaults.HorizontalMargin,
    topInset: Dp = 0.dp,
    bottomInset: Dp = 0.dp,
    leftInset: Dp = 0.dp,
    rightInset: Dp = 0.dp,
    dragTargetColor: Color = NutrientContextualToolbarDefaults.dragTargetColor(LocalContext.current),
    listener: NutrientContextualToolbarDragListener? = null,
    onEffectivePositionChanged: ((ToolbarPosition?) -> Unit)? = null,
    mainToolbar: (@Composable () -> Unit)? = null,
    sideContent: (@Composable ContextualToolbarSlotScope.() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    val frame by coordinator.frame.collectAsState()
    val contextualToolbarState by coordinator.contextualToolbar.collectAsState()
    // The contextual toolbar is only considered when there is content to render it with.
    val activeContextualToolbar = contextualToolbarState?.takeIf { sideContent != null }

    BoxWithConstraints(modifier = modifier) {
        // Left and right insets are swapped into start and end so that padding follows the layout
        // direction.
        val isLtr = LocalLayoutDirection.current == LayoutDirection.Ltr
        val startInset = if (isLtr) leftInset else rightInset
        val endInset = if (isLtr) rightInset else leftInset
        val placement =
            ToolbarScaffoldPlacement.resolve(
                activeContextualToolbar,
                mainToolbar != null && frame.isVisible,
                frame.height,
                toolbarSize,
                maxHeight,
                verticalMargin,
                topInset,
                bottomInset,
            )
        // Checks the height left between the insets. The same flag hides the side drop zones and
        // is exposed to the slot as sideDockAvailable, so both agree on whether a side dock is
        // possible.
        val sideDockFits =
            maxHeight - topInset - bottomInset >= ToolbarScaffoldPlacement.verticalFitThreshold(toolbarSize, verticalMargin)

        // The callback is held through rememberUpdatedState so that a new lambda from the caller
        // never restarts the effect. Only a change of effectivePosition does, and a change to null
        // (no dock) is reported too.
        val currentOnEffectivePositionChanged by rememberUpdatedState(onEffectivePositionChanged)
        LaunchedEffect(placement.effectivePosition) {
            currentOnEffectivePositionChanged?.invoke(placement.effectivePosition)
        }

        // This is a static local, so a change in contentTopInset recomposes the whole content
        // subtree instead of only the places that read it.
        CompositionLocalProvider(LocalToolbarContentInset provides placement.contentTopInset) {
            content()
        }

        val dragChromeState = remember { ToolbarDragChromeState() }
        var toolbarBounds by remember { mutableStateOf(Rect.Zero) }
        val scaffoldDragListener =
            remember(dragChromeState, listener) {
                // The center is read through a lambda on every call rather than captured once. The
                // listener therefore sees the bounds from the latest layout pass without being
                // rebuilt when toolbarBounds changes.
                ScaffoldDragListener(dragChromeState, { toolbarBounds.center }, listener)
            }
        // This list is empty when no contextual toolbar is active, which makes drawDropZones draw
        // nothing.
        val allowedPositions by rememberUpdatedState(activeContextualToolbar?.allowedPositions ?: emptyList())
        val dropZoneAlpha by animateFloatAsState(
            targetValue = if (dragChromeState.isDragging) 1f else 0f,
            animationSpec = tween(durationMillis = 300),
            label = "dropZoneFade",
        )

        // Drawing continues after the drag ends until the fade-out reaches 0, so the zones
        // disappear gradually instead of being removed at once.
        if (dragChromeState.isDragging || dropZoneAlpha > 0f) {
            Box(
                Modifier.matchParentSize().testTag("dropZones").drawBehind {
                    drawDropZones(
                        dragChromeState.touch,
                        dropZoneAlpha,
                        dragTargetColor,
                        allowedPositions,
                        sideDockFits,
                        toolbarSize.toPx(),
                        horizontalMargin.toPx(),
                        verticalMargin.toPx(),
                        topInset.toPx(),
                        bottomInset.toPx(),
                        leftInset.toPx(),
                        rightInset.toPx(),
                        NutrientContextualToolbarDefaults.DropZoneCornerRadius.toPx(),
                    )
                },
            )
        }

        // Both conditions are needed. A toolbar may be supplied but hidden by the resolved
        // placement, for example when the frame is not visible.
        if (mainToolbar != null && placement.showMainToolbar) {
            Box(Modifier.align(Alignment.TopCenter).fillMaxWidth()) {
                mainToolbar()
            }
        }

        val position = placement.effectivePosition
        // When the toolbar docks at the top under a reserved inset, a scrim fills that inset so
        // the strip above the toolbar has a background.
        if (sideContent != null && position == ToolbarPosition.Top && topInset > 0.dp) {
            Box(
                Modifier.align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .height(topInset)
                    .background(NutrientContextualToolbarDefaults.statusBarColor(LocalContext.current))
                    .testTag("statusBarScrim"),
            )
        }

        if (sideContent != null && position != null) {
            val alignment =
                when (position) {
                    ToolbarPosition.Start -> Alignment.CenterStart
                    ToolbarPosition.End -> Alignment.CenterEnd
                    ToolbarPosition.Top -> Alignment.TopCenter
                }
            val slotScope =
                object : ContextualToolbarSlotScope {
                    override val effectivePosition: ToolbarPosition = position
                    override val dragListener: NutrientContextualToolbarDragListener = scaffoldDragListener
                    override val sideDockAvailable: Boolean = sideDockFits
                }
            // Side docks leave room for the toolbar row at the top and bottom edges.
            val dockPadding =
                if (position == ToolbarPosition.Top) {
                    // A top dock is inset only by the reserved edges, with no extra margins.
                    Modifier.padding(start = startInset, top = topInset, end = endInset)
                } else {
                    // Side docks fill the height but skip a toolbar row plus a margin at each end.
                    // For example, topInset 24dp, toolbarSize 56dp and verticalMargin 8dp give
                    // 88dp of top padding.
                    Modifier.fillMaxHeight().padding(
                        start = if (position == ToolbarPosition.Start) startInset + horizontalMargin else 0.dp,
                        top = topInset + toolbarSize + verticalMargin,
                        end = if (position == ToolbarPosition.End) endInset + horizontalMargin else 0.dp,
                        bottom = bottomInset + toolbarSize + verticalMargin,
                    )
                }
            // Records the dock's bounds in root coordinates; the drag listener reports their
            // center.
            Box(
                Modifier.align(alignment).then(dockPadding).onGloballyPositioned { toolbarBounds = it.boundsInRoot() },
            ) {
                slotScope.sideContent()
            }
        }
    }
}

private fun DrawScope.drawDropZones(
    touch: Offset,
    alpha: Float,
    color: Color,
    allowedPositions: List<ToolbarPosition>,
    sideDockAvailable: Boolean,
    toolbarSize: Float,
    horizontalMargin: Float,
    verticalMargin: Float,
    topInset: Float,
    bottomInset: Float,
    leftInset: Float,
    rightInset: Float,
    cornerRadius: Float,
) {
    // Zone alphas are on a 0..255 scale and are additionally faded by the overall drop zone alpha.
    fun zoneColor(zoneAlpha: Float): Color = color.copy(alpha = zoneAlpha * alpha / 255f)

    // Returns early so that no zone geometry is computed when no position is allowed.
    if (allowedPositions.isEmpty()) return
    val rects =
        ToolbarDropZones.rects(
            Size(size.width, size.height),
            toolbarSize,
            horizontalMargin,
            verticalMargin,
            topInset,
            bottomInset,
            leftInset,
            rightInset,
        )
    val alphas = ToolbarDropZones.proximityAlphas(touch, rects)
    if (ToolbarPosition.Top in allowedPositions) {
        val topColor = zoneColor(alphas.top)
        // The top zone also covers the inset strip above its rect, matching the scrim shown for a
        // top dock.
        if (topInset > 0f) {
            drawRect(color = topColor, topLeft = Offset.Zero, size = Size(size.width, topInset))
        }
        drawRect(color = topColor, topLeft = rects.top.topLeft, size = rects.top.size)
    }
    if (sideDockAvailable) {
        val radius = CornerRadius(cornerRadius, cornerRadius)
        // Start and End map to the physical left and right rects according to the layout
        // direction, so in RTL Start is drawn on the right.
        val startRect = if (layoutDirection == LayoutDirection.Ltr) rects.left else rects.right
        val endRect = if (layoutDirection == LayoutDirection.Ltr) rects.right else rects.left
        if (ToolbarPosition.Start in allowedPositions) {
            drawRoundRect(
                color = zoneColor(if (startRect === rects.left) alphas.left else alphas.right),
                topLeft = startRect.topLeft,
                size = startRect.size,
                cornerRadius = radius,
            )
        }
        if (ToolbarPosition.End in allowedPositions) {
            drawRoundRect(
                color = zoneColor(if (endRect === rects.left) alphas.left else alphas.right),
                topLeft = endRect.topLeft,
                size = endRect.size,
                cornerRadius = radius,
            )
        }
    }
}
