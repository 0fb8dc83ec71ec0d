package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.IconToggleButtonColors
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.lerp
import androidx.compose.ui.unit.round
import androidx.compose.ui.util.lerp
import com.pspdfkit.R
import com.pspdfkit.compose.search.composables.NutrientInlineSearchBar
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.ToolbarPopupColors
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import kotlinx.coroutines.launch

/** Thickness of the pill across its main axis. */
private val ContainerCrossAxis = 48.dp

/** Space between the pill's ends and its first/last item. */
private val ContainerEndSpace = 4.dp

/** Fraction of the container that forms the docking band along each end edge. */
private const val DOCK_END_BAND_FRACTION = 0.2f

/** Layout id and test tag of the drag handle inside the pill. */
private const val DRAG_HANDLE_LAYOUT_ID = "pspdf__floating_toolbar_drag_handle"

/** Fling speed (per second) towards an edge above which the toolbar docks there regardless of position. */
private val FlingToEdgeMinVelocity = 600.dp

/** Side length of every item button in the floating toolbar. */
val ItemSize: Dp = 40.dp

/** Spacing between adjacent item buttons. */
private val ItemSpacing = 4.dp

/** Saved in place of a missing active item id. */
private const val NO_ACTIVE_ITEM = 0

/** Draws the docking regions for debugging. */
private const val SHOW_DOCK_REGIONS_FOR_TESTING = false

/** Opacity of the submenu corner indicator. */
private const val SUBMENU_INDICATOR_ALPHA = 0.7f

/** Distance between the docked pill and the container edge. */
private val ScreenEdgeMargin = 16.dp

private val MenuContainerShape = RoundedCornerShape(16.dp)

/** Horizontal inset of each menu item inside the menu. */
private val MenuItemInset = 4.dp

/** Corner radius on the outer side of the first and last menu items. */
private val MenuItemOuterCorner = 12.dp

/** Corner radius between adjacent menu items. */
private val MenuItemInnerCorner = 4.dp

/**
 * A floating toolbar that docks to an edge of its container and, when draggable, can be moved
 * between the allowed edges.
 *
 * Example:
 * ```kotlin
 * NutrientFloatingToolbar(
 *     coordinator = coordinator,
 *     draggable = true
 * )
 * ```
 *
 * @param coordinator Source of the toolbar items and receiver of the toolbar actions.
 * @param modifier Optional Compose modifier.
 * @param state Docking edge, expansion and active item state.
 * @param expanded Whether the pill uses the vibrant (primary container) colors.
 * @param draggable Whether the toolbar can be dragged to another allowed edge.
 * @param collapseOnItemClick Whether clicking an item collapses the toolbar to that item.
 * @param windowInsets Insets the toolbar keeps clear of.
 */
@Composable
fun NutrientFloatingToolbar(
    coordinator: ToolbarCoordinator,
    modifier: Modifier = Modifier,
    state: FloatingToolbarState = rememberFloatingToolbarState(),
    expanded: Boolean = true,
    draggable: Boolean = true,
    collapseOnItemClick: Boolean = false,
    windowInsets: WindowInsets = WindowInsets.safeDrawing,
) {
    val frame by coordinator.frame.collectAsState()
    val items by coordinator.items.collectAsState()
    val searchSession by coordinator.searchSession.collectAsState()
    // Having no session counts as having no active search.
    val searchActive = searchSession?.isActive?.collectAsState()?.value ?: false

    // The pill is hidden while a search is active, when the frame is hidden, and when there is
    // nothing to show either visibly or in overflow.
    FloatingToolbarFrame(
        state = state,
        draggable = draggable,
        windowInsets = windowInsets,
        visible = frame.isVisible && !searchActive && (items.visible.isNotEmpty() || items.overflow.isNotEmpty()),
        modifier = modifier,
        content = { geometry ->
            val visibleItems = items.visible.filter { it.state.isVisible }
            // Items with the Never overflow behavior are handed to the overflow menu.
            val (neverItems, fittingItems) =
                visibleItems.partition { it.overflowBehavior == ToolbarItem.OverflowBehavior.Never }
            val overflowItems = items.overflow.filter { it.state.isVisible }
            val (shownItems, hiddenItems) = fitItemsToMainAxis(
                fittingItems,
                neverItems + overflowItems,
                geometry.availableMainAxisPx,
                geometry.reservedSlots,
                geometry.slotPx,
                geometry.spacingPx,
                geometry.endSpacePx,
            )
            val collapsedItem = (shownItems + hiddenItems).firstOrNull { it.id == state.activeItemId }
                ?: shownItems.firstOrNull { it.state.isSelected }
                ?: shownItems.firstOrNull()
            FloatingToolbarPill(
                edge = geometry.edge,
                vertical = geometry.vertical,
                collapsed = collapseOnItemClick && !state.isExpanded,
                vibrant = expanded,
                handleSlot = geometry.handleSlot,
                visibleItems = shownItems,
                overflowItems = hiddenItems,
                collapsedItem = collapsedItem,
                onAction = { action ->
                    if (collapseOnItemClick && action is ToolbarAction.ItemClicked) {
                        // The clicked item is stored before collapsing so the collapsed pill shows
                        // it. The action is dispatched in either case.
                        state.activeItemId = action.id
                        state.collapse()
                    }
                    coordinator.dispatch(action)
                },
                onExpand = state::expand,
                dragHandle = geometry.dragHandle,
            )
        },
        overlay = {
            AnimatedVisibility(
                visible = searchActive && searchSession != null,
                modifier = Modifier.align(Alignment.TopCenter),
                enter = slideInVertically(ExpressiveMotion.defaultSpatial()) { -it * 2 } +
                    fadeIn(ExpressiveMotion.defaultEffects()),
                exit = slideOutVertically(ExpressiveMotion.defaultSpatial()) { -it * 2 } +
                    fadeOut(ExpressiveMotion.defaultEffects()),
            ) {
                // A local copy is needed for the null check, because the delegated property cannot
                // be smart-cast. The content also stays composed during the exit animation, when
                // the session may already be gone.
                val session = searchSession
                if (session != null) {
                    val searchState by session.state.collectAsState()
                    Surface(
                        modifier = Modifier.padding(horizontal = ScreenEdgeMargin, vertical = ScreenEdgeMargin),
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.surfaceContainer,
                        shadowElevation = 3.dp,
                    ) {
                        // The search bar colors match the surface container of this Surface.
                        NutrientTheme(colorScheme = floatingToolbarSearchColorScheme(), iconScheme = null) {
                            NutrientInlineSearchBar(searchState, session.actions, Modifier, FocusRequester())
                        }
                    }
                }
            }
        },
    )
}

/**
 * Remember the floating toolbar UI state (edge, active item, expanded) across configuration changes.
 */
@Composable
fun rememberFloatingToolbarState(
    edge: FloatingToolbarEdge = FloatingToolbarEdge.Bottom,
    allowedEdges: Set<FloatingToolbarEdge> = FloatingToolbarEdge.entries.toSet(),
): FloatingToolbarState = rememberSaveable(
    allowedEdges,
    saver = listSaver<FloatingToolbarState, Any>(
        save = { state -> listOf(state.edge.name, state.isExpanded, state.activeItemId ?: NO_ACTIVE_ITEM) },
        restore = { saved ->
            val savedEdge = (saved.getOrNull(0) as? String)
                ?.let { name -> runCatching { FloatingToolbarEdge.valueOf(name) }.getOrNull() }
                ?.takeIf { it in allowedEdges }
            FloatingToolbarState(initialEdge = savedEdge ?: edge, allowedEdges = allowedEdges).apply {
                // Only a saved false collapses the state; a missing or malformed entry keeps the
                // state as constructed.
                if (saved.getOrNull(1) == false) {
                    collapse()
                }
                // NO_ACTIVE_ITEM maps back to null, so an item whose id is 0 comes back as no
                // active item.
                activeItemId = (saved.getOrNull(2) as? Int)?.takeIf { it != NO_ACTIVE_ITEM }
            }
        },
    ),
) {
    // This runs on first composition and whenever allowedEdges changes, since allowedEdges is the
    // saveable key. A saved edge is restored only if its name still parses and is still allowed;
    // otherwise [edge] is used.
    FloatingToolbarState(initialEdge = edge, allowedEdges = allowedEdges)
}

/**
 * Fills its container, positions the pill at the docked edge (or under the finger while dragging)
 * and settles it on an allowed edge after a drag.
 */
@Composable
fun FloatingToolbarFrame(
    state: FloatingToolbarState,
    draggable: Boolean,
    windowInsets: WindowInsets,
    visible: Boolean,
    modifier: Modifier = Modifier,
    allowedEdges: Set<FloatingToolbarEdge> = state.allowedEdges,
    content: @Composable (FloatingPillGeometry) -> Unit,
    overlay: @Composable BoxScope.() -> Unit = {},
) {
    val layoutDirection = LocalLayoutDirection.current
    val scope = rememberCoroutineScope()
    // Insets are applied before the constraints are read, so all positions below are relative to
    // the inset area.
    BoxWithConstraints(modifier = modifier.fillMaxSize().windowInsetsPadding(windowInsets)) {
        val maxWidthPx = constraints.maxWidth
        val maxHeightPx = constraints.maxHeight
        val density = LocalDensity.current
        val marginPx = with(density) { ScreenEdgeMargin.roundToPx() }
        val flingVelocityPx = with(density) { FlingToEdgeMinVelocity.toPx() }
        val itemSizePx = with(density) { ItemSize.roundToPx() }
        val itemSpacingPx = with(density) { ItemSpacing.roundToPx() }
        val endSpacePx = with(density) { ContainerEndSpace.roundToPx() }
        // This stays zero until the pill is first measured; docked positions computed before then
        // treat the pill as a point.
        var toolbarSize by remember { mutableStateOf(IntSize.Zero) }
        // Drag handle position in the container at drag start; null while the pill is docked.
        var dragHandleAnchor by remember { mutableStateOf<Offset?>(null) }
        // The pill's layout writes the handle center here in pill coordinates, and it is read when
        // a drag starts and while it runs.
        val dragHandleSlot = remember { DragHandleSlot() }
        val containerSize = Size(maxWidthPx.toFloat(), maxHeightPx.toFloat())

        // This is the top-left of the pill when docked: centered along the edge and
        // ScreenEdgeMargin away from it. Example in a 400 x 800 px container with a 200 x 48 px
        // pill and a 16 px margin: Bottom gives (100, 736), and Start in a left-to-right layout
        // gives (16, 376).
        fun dockedTopLeft(edge: FloatingToolbarEdge, size: IntSize): Offset {
            val freeWidth = maxWidthPx - size.width
            val freeHeight = maxHeightPx - size.height
            return when (toPhysical(edge, layoutDirection)) {
                PhysicalEdge.Top -> Offset(freeWidth / 2f, marginPx.toFloat())
                PhysicalEdge.Bottom -> Offset(freeWidth / 2f, (freeHeight - marginPx).toFloat())
                PhysicalEdge.Left -> Offset(marginPx.toFloat(), freeHeight / 2f)
                PhysicalEdge.Right -> Offset((freeWidth - marginPx).toFloat(), freeHeight / 2f)
            }
        }

        // While dragging, the pill is placed so the drag handle stays under the finger: the
        // handle's start position plus the drag offset, minus the handle's center inside the pill.
        // The pill flips between row and column for the previewed edge, which moves the handle's
        // center inside it. This keeps the handle, rather than the pill's corner, tracking the
        // pointer.
        fun currentTopLeft(): Offset {
            val anchor = dragHandleAnchor
            if (anchor != null) {
                return anchor + state.dragOffset.value - dragHandleSlot.centerInPill
            }
            return dockedTopLeft(state.edge, toolbarSize) + state.dragOffset.value
        }

        // The dragged handle position, or the pill center when not dragging, kept inside the container.
        fun dockDecisionPoint(): Offset {
            val anchor = dragHandleAnchor
            val point = if (anchor != null) {
                anchor + state.dragOffset.value
            } else {
                dockedTopLeft(state.edge, toolbarSize) + state.dragOffset.value +
                    Offset(toolbarSize.width / 2f, toolbarSize.height / 2f)
            }
            // The point is clamped to [0, size - 1] so it lies inside one of the dock bands,
            // because Rect.contains excludes their right and bottom borders. coerceAtLeast(0)
            // keeps the range valid for an empty container, where coerceIn would throw.
            return Offset(
                point.x.coerceIn(0f, (maxWidthPx - 1).coerceAtLeast(0).toFloat()),
                point.y.coerceIn(0f, (maxHeightPx - 1).coerceAtLeast(0).toFloat()),
            )
        }

        // A band whose edge is allowed decides directly. Otherwise the nearest allowed wall wins,
        // measured as a fraction of the container on that axis, so 10% of the width counts the
        // same as 10% of the height. minBy throws on an empty set, so at least one allowed edge is
        // required.
        fun dockEdgeFor(point: Offset): FloatingToolbarEdge {
            val bandEdge = dockBands(containerSize)
                .firstOrNull { it.rect.contains(point) }
                ?.edge
                ?.let { toLogical(it, layoutDirection) }
            if (bandEdge != null && bandEdge in allowedEdges) {
                return bandEdge
            }
            return allowedEdges.minBy { normalizedWallDistance(it, point, containerSize, layoutDirection) }
        }

        // This is the speed towards the edge's wall, positive when moving towards it and negative
        // when moving away.
        fun flingProjection(edge: FloatingToolbarEdge, velocity: Velocity): Float =
            when (toPhysical(edge, layoutDirection)) {
                PhysicalEdge.Top -> -velocity.y
                PhysicalEdge.Bottom -> velocity.y
                PhysicalEdge.Left -> -velocity.x
                PhysicalEdge.Right -> velocity.x
            }

        // This picks the allowed edge the release velocity points at most strongly, and only if
        // that speed reaches FlingToEdgeMinVelocity. Example: when Bottom is allowed, a downward
        // fling of 900 dp/s docks there from anywhere, while 500 dp/s falls back to the position.
        fun flungEdge(velocity: Velocity): FloatingToolbarEdge? {
            val edge = allowedEdges.maxByOrNull { flingProjection(it, velocity) }
            return edge?.takeIf { flingProjection(it, velocity) >= flingVelocityPx }
        }

        fun settleAfterDrag(velocity: Velocity) {
            // This is captured before any state changes, while the anchor still describes the
            // pill's on-screen position.
            val current = currentTopLeft()
            // A fast enough fling wins over the release position.
            val target = flungEdge(velocity) ?: dockEdgeFor(dockDecisionPoint())
            val targetTopLeft = dockedTopLeft(target, toolbarSize)
            scope.launch {
                // Keep the pill in place while switching from the drag anchor to the new docked position.
                state.dragOffset.snapTo(current - targetTopLeft)
                // The order matters here. The offset is rebased first, so after the anchor is
                // cleared and the edge changes, currentTopLeft() gives dockedTopLeft(target) +
                // current - targetTopLeft, which is exactly where the pill already was. Because of
                // this the pill does not jump.
                dragHandleAnchor = null
                state.previewedEdge = null
                state.dockTo(target)
                // The pill springs back to the docked position and carries over the release
                // velocity, so a fling keeps its momentum.
                state.dragOffset.animateTo(
                    targetValue = Offset.Zero,
                    animationSpec = ExpressiveMotion.defaultSpatial(),
                    initialVelocity = Offset(velocity.x, velocity.y),
                )
            }
        }

        // Dragging needs more than one edge to move between. With one allowed edge the pill stays
        // fixed and no handle is shown.
        val dragModifier = if (draggable && allowedEdges.size > 1) {
            // The gesture block restarts when any key changes, so its helpers see the current
            // edges, direction and container size.
            Modifier.pointerInput(state, allowedEdges, layoutDirection, maxWidthPx, maxHeightPx) {
                val velocityTracker = VelocityTracker()
                // The drag offset is accumulated here rather than read back from dragOffset. Each
                // snapTo is launched and may not have run yet when the next delta arrives.
                var dragTarget = Offset.Zero
                // Starting from the current offset lets a drag that interrupts the settle
                // animation pick up where the pill is. The anchor is the handle's position at that
                // moment. A cancelled drag settles with zero velocity, so only the position
                // decides the edge.
                detectDragGestures(
                    onDragStart = {
                        velocityTracker.resetTracking()
                        dragTarget = state.dragOffset.value
                        dragHandleAnchor = dockedTopLeft(state.edge, toolbarSize) + dragHandleSlot.centerInPill
                    },
                    onDragEnd = { settleAfterDrag(velocityTracker.calculateVelocity()) },
                    onDragCancel = { settleAfterDrag(Velocity.Zero) },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragTarget += dragAmount
                        velocityTracker.addPosition(change.uptimeMillis, dragTarget)
                        val target = dragTarget
                        scope.launch { state.dragOffset.snapTo(target) }
                        state.previewedEdge = dockEdgeFor(dockDecisionPoint())
                    },
                )
            }
        } else {
            Modifier
        }

        if (SHOW_DOCK_REGIONS_FOR_TESTING) {
            val highlightedEdge = state.previewedEdge ?: state.edge
            Canvas(modifier = Modifier.matchParentSize()) {
                // An allowed band is drawn whole. A disallowed band is split among the allowed
                // edges the same way dockEdgeFor falls back.
                for (band in dockBands(size)) {
                    val logicalEdge = toLogical(band.edge, layoutDirection)
                    if (logicalEdge in allowedEdges) {
                        drawRect(
                            color = getDebugRegionColor(logicalEdge),
                            topLeft = band.rect.topLeft,
                            size = band.rect.size,
                            alpha = if (logicalEdge == highlightedEdge) 0.35f else 0.12f,
                        )
                        continue
                    }
                    for (edge in allowedEdges) {
                        val polygon = fallbackRegionPolygon(edge, band.rect, allowedEdges, layoutDirection, size)
                        // Clipping can leave fewer than three points, which enclose no area.
                        if (polygon.size >= 3) {
                            val path = Path().apply {
                                moveTo(polygon.first().x, polygon.first().y)
                                for (point in polygon.drop(1)) {
                                    lineTo(point.x, point.y)
                                }
                                close()
                            }
                            drawPath(
                                path = path,
                                color = getDebugRegionColor(edge),
                                alpha = if (edge == highlightedEdge) 0.35f else 0.12f,
                            )
                        }
                    }
                }
            }
        }

        // The offset lambda reads the position during placement, so drag updates move the pill
        // without recomposing it. onSizeChanged feeds the measured size back into the docked
        // position.
        Box(
            modifier = Modifier
                .align(AbsoluteAlignment.TopLeft)
                .offset { currentTopLeft().round() }
                .onSizeChanged { toolbarSize = it },
        ) {
            AnimatedVisibility(
                visible = visible,
                enter = edgeSlideIn(state.edge, layoutDirection) +
                    fadeIn(ExpressiveMotion.defaultEffects()) +
                    scaleIn(ExpressiveMotion.defaultSpatial(), initialScale = 0.8f),
                exit = edgeSlideOut(state.edge, layoutDirection) +
                    fadeOut(ExpressiveMotion.defaultEffects()) +
                    scaleOut(ExpressiveMotion.defaultSpatial()),
            ) {
                // During a drag the pill takes the shape of the edge it would dock at, so it flips
                // between row and column before release.
                val edge = state.previewedEdge ?: state.edge
                val vertical = edge.isVertical
                // Example: an 800 px wide container with a 16 px margin leaves 768 px for a
                // horizontal pill.
                val availableMainAxisPx = (if (vertical) maxHeightPx else maxWidthPx) - marginPx * 2
                // One slot is kept free for the drag handle whenever the handle is shown.
                val reservedSlots = if (draggable && allowedEdges.size > 1) 1 else 0
                // The drag gestures are attached to the handle only, so the rest of the pill keeps
                // its clicks.
                val dragHandle: (@Composable (Float) -> Unit)? = if (draggable && allowedEdges.size > 1) {
                    { progress -> FloatingToolbarDragHandle(progress, dragModifier) }
                } else {
                    null
                }
                content(
                    FloatingPillGeometry(
                        edge,
                        vertical,
                        availableMainAxisPx,
                        reservedSlots,
                        itemSizePx,
                        itemSpacingPx,
                        endSpacePx,
                        dragHandleSlot,
                        dragHandle,
                    ),
                )
            }
        }
        overlay()
    }
}

@Composable
private fun FloatingToolbarDragHandle(progress: Float, modifier: Modifier = Modifier) {
    // The layout id lets FlippingToolbarLayout find the handle so it can record the handle's
    // center.
    Box(
        modifier = modifier.layoutId(DRAG_HANDLE_LAYOUT_ID).size(ItemSize).testTag(DRAG_HANDLE_LAYOUT_ID),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is rotated 90° in a row and upright in a column, following the flip progress.
        Icon(
            painter = painterResource(R.drawable.pspdf__ic_drag_handle),
            contentDescription = null,
            modifier = Modifier.size(24.dp).rotate((1f - progress) * 90f),
            tint = LocalContentColor.current.copy(alpha = 0.6f),
        )
    }
}

/**
 * The toolbar pill: the drag handle, the items and the overflow button, laid out horizontally or
 * vertically, or only the collapsed item when [collapsed] is true.
 */
@Composable
fun FloatingToolbarPill(
    edge: FloatingToolbarEdge,
    vertical: Boolean,
    collapsed: Boolean,
    vibrant: Boolean,
    handleSlot: DragHandleSlot,
    visibleItems: List<ToolbarItem>,
    overflowItems: List<ToolbarItem>,
    collapsedItem: ToolbarItem?,
    onAction: (ToolbarAction) -> Unit,
    onExpand: () -> Unit,
    dragHandle: (@Composable (Float) -> Unit)?,
    itemContent: @Composable (ToolbarItem) -> Unit = { item -> FloatingToolbarItem(item, edge, vibrant, onAction) },
) {
    val containerColor = if (vibrant) {
        MaterialTheme.colorScheme.primaryContainer
    } else {
        MaterialTheme.colorScheme.surfaceContainer
    }
    // This value drives both the flip of FlippingToolbarLayout and the rotation of the drag
    // handle.
    val orientationProgress by animateFloatAsState(
        targetValue = if (vertical) 1f else 0f,
        animationSpec = ExpressiveMotion.defaultSpatial(),
        label = "pillOrientation",
    )
    Surface(
        modifier = Modifier.testTag("pspdf__floating_toolbar"),
        shape = CircleShape,
        color = containerColor,
        contentColor = contentColorFor(containerColor),
        shadowElevation = 3.dp,
    ) {
        AnimatedContent(
            targetState = collapsed,
            transitionSpec = {
                (
                    fadeIn(ExpressiveMotion.defaultEffects()) +
                        scaleIn(ExpressiveMotion.defaultSpatial(), initialScale = 0.7f)
                    ).togetherWith(fadeOut(ExpressiveMotion.fastEffects())) using
                    SizeTransform(clip = false) { _, _ -> ExpressiveMotion.defaultSpatial() }
            },
            contentAlignment = Alignment.Center,
            label = "floatingToolbarCollapse",
        ) { isCollapsed ->
            if (isCollapsed) {
                // With no item to show, the collapsed pill has no content.
                if (collapsedItem != null) {
                    IconButton(
                        onClick = onExpand,
                        modifier = Modifier.size(ItemSize).testTag("pspdf__floating_toolbar_collapsed_item"),
                        colors = if (vibrant) {
                            IconButtonDefaults.iconButtonVibrantColors()
                        } else {
                            IconButtonDefaults.iconButtonColors()
                        },
                    ) {
                        FloatingToolbarItemIcon(collapsedItem.icon)
                    }
                }
            } else {
                // Child order fixes the main-axis order: handle first, then items, then the
                // overflow button.
                FlippingToolbarLayout(orientationProgress, handleSlot) {
                    dragHandle?.invoke(orientationProgress)
                    visibleItems.forEach { item -> itemContent(item) }
                    if (overflowItems.isNotEmpty()) {
                        FloatingToolbarOverflow(overflowItems, edge, vibrant, onAction)
                    }
                }
            }
        }
    }
}

/**
 * Lays out its children in a row at [progress] 0 and in a column at [progress] 1, interpolating
 * positions and size in between, and records the drag handle's center in [handleSlot].
 */
@Composable
private fun FlippingToolbarLayout(progress: Float, handleSlot: DragHandleSlot, content: @Composable () -> Unit) {
    // The policy is rebuilt whenever progress changes, which happens on every frame of the flip
    // animation.
    val measurePolicy = remember(progress, handleSlot) {
        object : MeasurePolicy {
            override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
                // Children are measured without limits, because fitting to the container already
                // happened in fitItemsToMainAxis.
                val placeables = measurables.map { it.measure(Constraints()) }
                val spacingPx = ItemSpacing.roundToPx()
                val endSpacePx = ContainerEndSpace.roundToPx()
                val crossAxisPx = ContainerCrossAxis.roundToPx()

                // The main-axis length is both ends plus every child plus the gaps between them.
                // Example: three 40 px items with 4 px spacing and 4 px ends give 8 + 120 + 8 =
                // 136 px.
                fun mainAxisLength(sizes: List<Int>): Int =
                    endSpacePx * 2 + sizes.sum() + spacingPx * (sizes.size - 1).coerceAtLeast(0)

                val horizontalLength = mainAxisLength(placeables.map { it.width })
                val verticalLength = mainAxisLength(placeables.map { it.height })
                // At progress 0.5, a 136 px row with a 48 px cross axis is 92 px wide and 92 px
                // high.
                val width = lerp(horizontalLength, crossAxisPx, progress)
                val height = lerp(crossAxisPx, verticalLength, progress)
                val isRtl = layoutDirection == LayoutDirection.Rtl
                return layout(width, height) {
                    var horizontalCursor = endSpacePx
                    var verticalCursor = endSpacePx
                    // Each child has a row position, centered across the cross axis, and a column
                    // position, and is placed between the two according to progress.
                    placeables.forEachIndexed { index, placeable ->
                        val horizontalPosition = IntOffset(horizontalCursor, (crossAxisPx - placeable.height) / 2)
                        val verticalPosition = IntOffset((crossAxisPx - placeable.width) / 2, verticalCursor)
                        var position = lerp(horizontalPosition, verticalPosition, progress)
                        // The position is mirrored inside the pill for right-to-left layouts after
                        // interpolation, so the handle is also recorded at its mirrored position.
                        if (isRtl) {
                            position = IntOffset(width - position.x - placeable.width, position.y)
                        }
                        placeable.place(position)
                        // The handle is found by layout id rather than by index. Its center is
                        // stored in pill coordinates for the drag anchor.
                        if (measurables[index].layoutId == DRAG_HANDLE_LAYOUT_ID) {
                            val center = Offset(placeable.width / 2f + position.x, placeable.height / 2f + position.y)
                            if (handleSlot.centerInPill != center) {
                                handleSlot.centerInPill = center
                            }
                        }
                        // Both cursors advance for every child, so row and column positions stay
                        // paired.
                        horizontalCursor += placeable.width + spacingPx
                        verticalCursor += placeable.height + spacingPx
                    }
                }
            }
        }
    }
    Layout(content = content, measurePolicy = measurePolicy)
}

/**
 * Renders a [ToolbarItem] inside the floating toolbar with its tooltip, press feedback and
 * selection state.
 */
@Composable
fun FloatingToolbarItem(
    item: ToolbarItem,
    edge: FloatingToolbarEdge,
    expanded: Boolean,
    onClick: (ToolbarAction) -> Unit,
    onSecondary: ((ToolbarItem) -> ToolbarItem?)? = null,
) {
    val interactionSource = remember { MutableInteractionSource() }
    // pressScale shares the button's interaction source, so it sees the button's presses.
    val itemModifier = Modifier.toolbarItemSemantics(item).size(ItemSize).pressScale(interactionSource)
    // This keeps Material buttons at ItemSize instead of enlarging them to the default minimum
    // touch target.
    CompositionLocalProvider(LocalMinimumInteractiveComponentSize provides ItemSize) {
        // Submenus get no tooltip; their long click opens the menu.
        ToolbarTooltipBox(item.contentDescription, edge, enabled = item !is ToolbarItem.Submenu) {
            when (item) {
                is ToolbarItem.Submenu -> FloatingToolbarGroup(
                    item,
                    expanded,
                    onClick,
                    onSecondary?.invoke(item),
                    interactionSource,
                    itemModifier,
                )
                is ToolbarItem.Toggle -> IconToggleButton(
                    checked = item.state.isSelected,
                    onCheckedChange = { onClick(ToolbarAction.ItemClicked(item.id)) },
                    modifier = itemModifier,
                    enabled = item.state.isEnabled,
                    colors = floatingToggleColors(expanded),
                    interactionSource = interactionSource,
                ) {
                    ToolbarIconWithWord(item.icon, item.contentDescription) { FloatingToolbarItemIcon(item.icon) }
                }
                is ToolbarItem.Button -> IconButton(
                    onClick = { onClick(ToolbarAction.ItemClicked(item.id)) },
                    modifier = itemModifier,
                    enabled = item.state.isEnabled,
                    colors = floatingButtonColors(expanded, item.state.isSelected),
                    interactionSource = interactionSource,
                ) {
                    ToolbarIconWithWord(item.icon, item.contentDescription) { FloatingToolbarItemIcon(item.icon) }
                }
            }
        }
    }
}

/**
 * Round submenu trigger with a popup menu of its visible children. A click triggers the sole enabled
 * child or [primaryChild] when there is one, otherwise it opens the menu; a long click always opens it.
 */
@Composable
private fun FloatingToolbarGroup(
    item: ToolbarItem.Submenu,
    expanded: Boolean,
    onClick: (ToolbarAction) -> Unit,
    primaryChild: ToolbarItem?,
    interactionSource: MutableInteractionSource,
    modifier: Modifier,
) {
    // The open state is keyed by item id so it does not carry over to a different submenu shown in
    // this slot.
    var menuExpanded by remember(item.id) { mutableStateOf(false) }
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl
    val colors = floatingToggleColors(expanded)
    val enabled = item.state.isEnabled
    val selected = item.state.isSelected
    // Disabled wins over selected.
    val containerColor = when {
        !enabled -> colors.disabledContainerColor
        selected -> colors.checkedContainerColor
        else -> colors.containerColor
    }
    val contentColor = when {
        !enabled -> colors.disabledContentColor
        selected -> colors.checkedContentColor
        else -> colors.contentColor
    }
    // The outer Box anchors the menu to the trigger.
    Box {
        Box(
            modifier = modifier
                .clip(CircleShape)
                .background(containerColor)
                .combinedClickable(
                    interactionSource = interactionSource,
                    indication = ripple(),
                    enabled = enabled,
                    onLongClickLabel = stringResource(R.string.pspdf__more_options),
                    onLongClick = { menuExpanded = true },
                    onClick = {
                        val soleChild = ToolbarPresetGrouping.soleEnabledChild(item)
                        if (soleChild != null) {
                            // Clicks are handled in this order: a single enabled child acts
                            // directly, then the primary child acts unless the submenu opens on
                            // click, and otherwise the menu opens.
                            onClick(ToolbarAction.ItemClicked(soleChild.id))
                        } else if (primaryChild != null && !item.opensSubmenuOnClick) {
                            onClick(ToolbarAction.ItemClicked(primaryChild.id))
                        } else {
                            menuExpanded = true
                        }
                    },
                ),
            contentAlignment = Alignment.Center,
        ) {
            CompositionLocalProvider(LocalContentColor provides contentColor) {
                ToolbarIconWithWord(item.icon, item.contentDescription) { FloatingToolbarItemIcon(item.icon) }
                if (item.showsSubmenuIndicator) {
                    SubmenuCornerIndicator(
                        contentColor.copy(alpha = SUBMENU_INDICATOR_ALPHA),
                        isRtl,
                        Modifier.align(Alignment.BottomEnd).padding(SubmenuIndicatorPadding),
                    )
                }
            }
        }
        // The menu stays open after a child click unless closesSubmenuOnChildClick is set. The
        // dispatched action names both the submenu and the child.
        NutrientFloatingToolbarMenu(
            expanded = menuExpanded,
            onDismiss = { menuExpanded = false },
            items = item.children.filter { it.state.isVisible },
            onItemClick = { child ->
                if (item.closesSubmenuOnChildClick) {
                    menuExpanded = false
                }
                onClick(ToolbarAction.SubmenuChildClicked(item.id, child.id))
            },
        )
    }
}

/** "More" button that opens a menu with the items that did not fit into the pill. */
@Composable
private fun FloatingToolbarOverflow(
    items: List<ToolbarItem>,
    edge: FloatingToolbarEdge,
    vibrant: Boolean,
    onAction: (ToolbarAction) -> Unit,
) {
    var menuExpanded by remember { mutableStateOf(false) }
    val moreOptions = stringResource(R.string.pspdf__more_options)
    Box {
        ToolbarTooltipBox(moreOptions, edge) {
            IconButton(
                onClick = { menuExpanded = true },
                modifier = Modifier.size(ItemSize).testTag("pspdf__floating_toolbar_more_items"),
                colors = if (vibrant) {
                    IconButtonDefaults.iconButtonVibrantColors()
                } else {
                    IconButtonDefaults.iconButtonColors()
                },
            ) {
                Icon(painterResource(R.drawable.pspdf__ic_more), contentDescription = moreOptions)
            }
        }
        // Unlike submenu children, this menu always closes on a click and dispatches a plain item
        // click.
        NutrientFloatingToolbarMenu(
            expanded = menuExpanded,
            onDismiss = { menuExpanded = false },
            items = items,
            onItemClick = { item ->
                menuExpanded = false
                onAction(ToolbarAction.ItemClicked(item.id))
            },
        )
    }
}

/** Scales the element down while it is pressed. */
@Composable
private fun Modifier.pressScale(interactionSource: MutableInteractionSource): Modifier {
    var pressed by remember { mutableStateOf(false) }
    // Release and Cancel both end the press, so a drag-off does not leave the item scaled down.
    LaunchedEffect(interactionSource) {
        interactionSource.interactions.collect { interaction ->
            when (interaction) {
                is PressInteraction.Press -> pressed = true
                is PressInteraction.Release, is PressInteraction.Cancel -> pressed = false
            }
        }
    }
    val scale by animateFloatAsState(
        targetValue = if (pressed) 0.85f else 1f,
        animationSpec = ExpressiveMotion.fastSpatial(),
        label = "pressScale",
    )
    // Scaling is applied in the graphics layer, so it does not change the layout size.
    return graphicsLayer {
        scaleX = scale
        scaleY = scale
    }
}

/**
 * Provides a color scheme suited for the inline search bar inside the floating toolbar.
 */
@Composable
fun NutrientFloatingToolbarSearchTheme(content: @Composable () -> Unit) {
    NutrientTheme(
        colorScheme = floatingToolbarSearchColorScheme(),
        iconScheme = null,
        content = content,
    )
}

/**
 * The default color scheme with main toolbar colors taken from the Material surface container
 * and on-surface colors, used for the floating toolbar's search bar.
 */
@Composable
fun floatingToolbarSearchColorScheme(): UiColorScheme = UiColorScheme.default().copy(
    mainToolbar = MainToolbarColors(
        MaterialTheme.colorScheme.surfaceContainer,
        MaterialTheme.colorScheme.onSurface,
        ToolbarPopupColors(MaterialTheme.colorScheme.surfaceContainer),
        MaterialTheme.colorScheme.onSurface,
        MaterialTheme.colorScheme.onSurfaceVariant,
    ),
)

/**
 * Pill segment shape for a menu item. The first/last items receive [MenuItemOuterCorner];
 * middle items receive [MenuItemInnerCorner], giving the connected-pill look.
 */
internal fun menuItemShape(index: Int, count: Int): Shape {
    // The top corners follow the item's start in the list and the bottom corners its end. A single
    // item (count 1) gets outer corners all round; the middle item of three gets 4 dp on every
    // corner.
    val startCorner = if (index == 0) MenuItemOuterCorner else MenuItemInnerCorner
    val endCorner = if (index == count - 1) MenuItemOuterCorner else MenuItemInnerCorner
    return RoundedCornerShape(
        topStart = startCorner,
        topEnd = startCorner,
        bottomStart = endCorner,
        bottomEnd = endCorner,
    )
}

/**
 * Splits [visibleItems] into the items that fit on the main axis and the ones moved to the overflow
 * menu, which always receives [overflowItems]. [forcedOverflowSlots] item slots are kept free, and
 * one more for the overflow button when anything overflows.
 */
fun fitItemsToMainAxis(
    visibleItems: List<ToolbarItem>,
    overflowItems: List<ToolbarItem>,
    mainAxisSize: Int,
    forcedOverflowSlots: Int,
    itemSizePx: Int,
    itemSpacingPx: Int,
    endSpacingPx: Int,
): Pair<List<ToolbarItem>, List<ToolbarItem>> {
    // Number of item slots that fit. n slots need n * size + (n - 1) * spacing + 2 * end space, so
    // adding one spacing to the available length and dividing by size + spacing gives n. Example
    // with 1000 px, 40 px items, 4 px spacing and 4 px ends: (1000 - 8 + 4) / 44 = 22 slots using
    // 972 px; a 23rd slot would need 1016 px. A negative result becomes 0.
    val fitCount = ((mainAxisSize - endSpacingPx * 2 + itemSpacingPx) / (itemSizePx + itemSpacingPx)).coerceAtLeast(0)
    val overflowButtonSlots = if (overflowItems.isNotEmpty()) 1 else 0
    // Everything fits only if the visible items, the reserved slots and, when there are overflow
    // items, the overflow button each get a slot.
    if (visibleItems.size + forcedOverflowSlots + overflowButtonSlots <= fitCount) {
        return visibleItems to overflowItems
    }
    // Once anything overflows, one slot always goes to the overflow button. With 22 slots and one
    // reserved for the drag handle, 20 items stay in the pill. The count is clamped at 0 so take
    // and drop never receive a negative count.
    val visibleSlots = (fitCount - forcedOverflowSlots - 1).coerceAtLeast(0)
    // Items that no longer fit keep their order and come ahead of the items that were already
    // meant for the overflow menu.
    return visibleItems.take(visibleSlots) to visibleItems.drop(visibleSlots) + overflowItems
}

@Composable
fun NutrientFloatingToolbarMenu(
    expanded: Boolean,
    onDismiss: () -> Unit,
    items: List<ToolbarItem>,
    onItemClick: (ToolbarItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        modifier = modifier,
        shape = MenuContainerShape,
        containerColor = MaterialTheme.colorScheme.surfaceContainerLow,
    ) {
        // Padding comes before clip, so the inset lies outside the rounded item shape.
        items.forEachIndexed { index, item ->
            Box(modifier = Modifier.padding(horizontal = MenuItemInset).clip(menuItemShape(index, items.size))) {
                FloatingToolbarMenuItem(item, onClick = { onItemClick(item) })
            }
        }
    }
}

@Composable
fun NutrientFloatingToolbarMenuItem(item: ToolbarItem, onClick: () -> Unit) {
    FloatingToolbarMenuItem(item, onClick)
}

@Composable
fun FloatingToolbarMenuItem(item: ToolbarItem, onClick: () -> Unit) {
    val enabled = item.state.isEnabled
    // Items with ToolbarIcon.None get no leading slot, and selected items show a check mark.
    DropdownMenuItem(
        text = { Text(item.contentDescription) },
        onClick = onClick,
        leadingIcon = if (item.icon is ToolbarIcon.None) {
            null
        } else {
            { FloatingToolbarItemIcon(item.icon) }
        },
        trailingIcon = if (item.state.isSelected) {
            { Icon(Icons.Filled.Check, contentDescription = null) }
        } else {
            null
        },
        enabled = enabled,
    )
}

@Composable
fun FloatingToolbarItemIcon(icon: ToolbarIcon) {
    when (icon) {
        is ToolbarIcon.Resource -> {
            Icon(painterResource(icon.id), contentDescription = null)
        }
        is ToolbarIcon.Vector -> {
            Icon(icon.image, contentDescription = null)
        }
        is ToolbarIcon.Composed -> {
            // Composed icons receive the current content color, so they follow enabled and
            // selected tints.
            icon.content()
        }
        is ToolbarIcon.None -> {
        }
    }
}

/**
 * This entry point passes no onSecondary, so submenus get no primary child.
 */
@Composable
fun NutrientFloatingToolbarItemButton(
    item: ToolbarItem,
    expanded: Boolean = true,
    edge: FloatingToolbarEdge = FloatingToolbarEdge.Bottom,
    onClick: (ToolbarAction) -> Unit
){
    FloatingToolbarItem(
        item,
        edge,
        expanded = expanded,
        onClick,
    )
}

/** Icon button colors derived from [floatingToggleColors], using the checked colors when [selected]. */
@Composable
private fun floatingButtonColors(vibrant: Boolean, selected: Boolean): IconButtonColors {
    // A selected Button uses the checked toggle colors, so it looks like a checked toggle.
    val toggleColors = floatingToggleColors(vibrant)
    return IconButtonDefaults.iconButtonColors().copy(
        containerColor = if (selected) toggleColors.checkedContainerColor else toggleColors.containerColor,
        contentColor = if (selected) toggleColors.checkedContentColor else toggleColors.contentColor,
        disabledContainerColor = toggleColors.disabledContainerColor,
        disabledContentColor = toggleColors.disabledContentColor,
    )
}

/** Toggle colors for items on a vibrant or a standard pill. */
@Composable
fun floatingToggleColors(vibrant: Boolean): IconToggleButtonColors {
    // Both variants use a transparent container and primary for checked items; only the unchecked
    // and disabled content colors differ.
    val colorScheme = MaterialTheme.colorScheme
    return if (vibrant) {
        IconButtonDefaults.iconToggleButtonVibrantColors().copy(
            containerColor = Color.Transparent,
            contentColor = colorScheme.onPrimaryContainer,
            disabledContainerColor = Color.Unspecified,
            disabledContentColor = colorScheme.onPrimaryContainer.copy(alpha = 0.38f),
            checkedContainerColor = colorScheme.primary,
            checkedContentColor = colorScheme.onPrimary,
        )
    } else {
        IconButtonDefaults.iconToggleButtonColors().copy(
            containerColor = Color.Transparent,
            contentColor = colorScheme.onSurfaceVariant,
            disabledContainerColor = Color.Unspecified,
            disabledContentColor = colorScheme.onSurfaceVariant.copy(alpha = 0.38f),
            checkedContainerColor = colorScheme.primary,
            checkedContentColor = colorScheme.onPrimary,
        )
    }
}

private fun edgeSlideIn(edge: FloatingToolbarEdge, layoutDirection: LayoutDirection): EnterTransition {
    val spec: FiniteAnimationSpec<IntOffset> = ExpressiveMotion.defaultSpatial()
    // The pill starts two of its own lengths further towards the docked edge.
    return when (toPhysical(edge, layoutDirection)) {
        PhysicalEdge.Top -> slideInVertically(spec) { -it * 2 }
        PhysicalEdge.Bottom -> slideInVertically(spec) { it * 2 }
        PhysicalEdge.Left -> slideInHorizontally(spec) { -it * 2 }
        PhysicalEdge.Right -> slideInHorizontally(spec) { it * 2 }
    }
}

private fun edgeSlideOut(edge: FloatingToolbarEdge, layoutDirection: LayoutDirection): ExitTransition {
    val spec: FiniteAnimationSpec<IntOffset> = ExpressiveMotion.defaultSpatial()
    return when (toPhysical(edge, layoutDirection)) {
        PhysicalEdge.Top -> slideOutVertically(spec) { -it * 2 }
        PhysicalEdge.Bottom -> slideOutVertically(spec) { it * 2 }
        PhysicalEdge.Left -> slideOutHorizontally(spec) { -it * 2 }
        PhysicalEdge.Right -> slideOutHorizontally(spec) { it * 2 }
    }
}

/**
 * Docking regions of the container: bands along the two short-axis ends and the two halves of the
 * remaining middle area.
 */
private fun dockBands(containerSize: Size): List<DockBand> {
    val width = containerSize.width
    val height = containerSize.height
    // Portrait and square containers get top and bottom bands across the full width, and landscape
    // ones get left and right bands. The middle is split between the other two edges. Example for
    // 400 x 800: Top covers y 0–160 and Bottom y 640–800, while Left takes x 0–200 and Right x
    // 200–400 for y 160–640. The four bands cover the container without overlap.
    if (height >= width) {
        return listOf(
            DockBand(Rect(0f, 0f, width, height * DOCK_END_BAND_FRACTION), PhysicalEdge.Top),
            DockBand(Rect(0f, height * (1f - DOCK_END_BAND_FRACTION), width, height), PhysicalEdge.Bottom),
            DockBand(
                Rect(0f, height * DOCK_END_BAND_FRACTION, width / 2f, height * (1f - DOCK_END_BAND_FRACTION)),
                PhysicalEdge.Left,
            ),
            DockBand(
                Rect(width / 2f, height * DOCK_END_BAND_FRACTION, width, height * (1f - DOCK_END_BAND_FRACTION)),
                PhysicalEdge.Right,
            ),
        )
    }
    return listOf(
        DockBand(Rect(0f, 0f, width * DOCK_END_BAND_FRACTION, height), PhysicalEdge.Left),
        DockBand(Rect(width * (1f - DOCK_END_BAND_FRACTION), 0f, width, height), PhysicalEdge.Right),
        DockBand(
            Rect(width * DOCK_END_BAND_FRACTION, 0f, width * (1f - DOCK_END_BAND_FRACTION), height / 2f),
            PhysicalEdge.Top,
        ),
        DockBand(
            Rect(width * DOCK_END_BAND_FRACTION, height / 2f, width * (1f - DOCK_END_BAND_FRACTION), height),
            PhysicalEdge.Bottom,
        ),
    )
}

/** Part of [rect] that is closer to [edge] than to any other allowed edge. */
private fun fallbackRegionPolygon(
    edge: FloatingToolbarEdge,
    rect: Rect,
    allowedEdges: Set<FloatingToolbarEdge>,
    layoutDirection: LayoutDirection,
    containerSize: Size,
): List<Offset> {
    var polygon = listOf(
        rect.topLeft,
        Offset(rect.right, rect.top),
        Offset(rect.right, rect.bottom),
        Offset(rect.left, rect.bottom),
    )
    // Each other allowed edge removes the part of the rect that is closer to it. The distance
    // difference is linear in the point, so each cut is a straight line.
    for (otherEdge in allowedEdges) {
        if (otherEdge != edge) {
            polygon = clipToHalfPlane(polygon) { point ->
                normalizedWallDistance(edge, point, containerSize, layoutDirection) -
                    normalizedWallDistance(otherEdge, point, containerSize, layoutDirection)
            }
        }
    }
    return polygon
}

/** Clips [polygon] to the half plane where [signedDistance] is not positive. */
private fun clipToHalfPlane(polygon: List<Offset>, signedDistance: (Offset) -> Float): List<Offset> {
    // An empty polygon stays empty.
    if (polygon.isEmpty()) {
        return polygon
    }
    val clipped = ArrayList<Offset>()
    for (index in polygon.indices) {
        val current = polygon[index]
        val next = polygon[(index + 1) % polygon.size]
        val currentDistance = signedDistance(current)
        val nextDistance = signedDistance(next)
        // Vertices on the boundary are kept, so ties belong to both regions.
        if (currentDistance <= 0f) {
            clipped.add(current)
        }
        // The signs differ only when one distance is negative and the other is not, so
        // currentDistance - nextDistance is never zero. Example: distances -1 and 3 give a
        // fraction of 0.25.
        if ((currentDistance < 0f) != (nextDistance < 0f)) {
            val fraction = currentDistance / (currentDistance - nextDistance)
            clipped.add(
                Offset(
                    current.x + (next.x - current.x) * fraction,
                    current.y + (next.y - current.y) * fraction,
                ),
            )
        }
    }
    return clipped
}

/** Distance of [point] from the wall of [edge], relative to the container size on that axis. */
private fun normalizedWallDistance(
    edge: FloatingToolbarEdge,
    point: Offset,
    containerSize: Size,
    layoutDirection: LayoutDirection,
): Float = when (toPhysical(edge, layoutDirection)) {
    // The value is 0 at the edge's wall and 1 at the opposite wall.
    PhysicalEdge.Top -> point.y / containerSize.height
    PhysicalEdge.Bottom -> (containerSize.height - point.y) / containerSize.height
    PhysicalEdge.Left -> point.x / containerSize.width
    PhysicalEdge.Right -> (containerSize.width - point.x) / containerSize.width
}

private fun getDebugRegionColor(edge: FloatingToolbarEdge): Color = when (edge) {
    FloatingToolbarEdge.Top -> Color.Blue
    FloatingToolbarEdge.Bottom -> Color.Cyan
    FloatingToolbarEdge.Start -> Color.Yellow
    FloatingToolbarEdge.End -> Color.Magenta
}

/**
 * Start is left in left-to-right layouts and right in right-to-left ones; toPhysical is the
 * inverse mapping.
 */
private fun toLogical(edge: PhysicalEdge, layoutDirection: LayoutDirection): FloatingToolbarEdge = when (edge) {
    PhysicalEdge.Top -> FloatingToolbarEdge.Top
    PhysicalEdge.Bottom -> FloatingToolbarEdge.Bottom
    PhysicalEdge.Left ->
        if (layoutDirection == LayoutDirection.Ltr) FloatingToolbarEdge.Start else FloatingToolbarEdge.End
    PhysicalEdge.Right ->
        if (layoutDirection == LayoutDirection.Ltr) FloatingToolbarEdge.End else FloatingToolbarEdge.Start
}

private fun toPhysical(edge: FloatingToolbarEdge, layoutDirection: LayoutDirection): PhysicalEdge = when (edge) {
    FloatingToolbarEdge.Top -> PhysicalEdge.Top
    FloatingToolbarEdge.Bottom -> PhysicalEdge.Bottom
    FloatingToolbarEdge.Start ->
        if (layoutDirection == LayoutDirection.Ltr) PhysicalEdge.Left else PhysicalEdge.Right
    FloatingToolbarEdge.End ->
        if (layoutDirection == LayoutDirection.Ltr) PhysicalEdge.Right else PhysicalEdge.Left
}
