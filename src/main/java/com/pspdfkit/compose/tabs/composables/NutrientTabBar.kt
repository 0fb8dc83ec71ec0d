/*
 * Renders a horizontally scrolling row of document tabs, either fed by a DocumentCoordinator
 * through a NutrientTabBarState or by a caller-supplied tab list with callbacks. The coordinator
 * overload builds that state, binds it to the coordinator while composed, flushes its pending
 * calls when the host pauses, and hands its tabs and handlers to the list overload. The list
 * overload computes a shared tab width, draws each tab through NutrientTab with a TabScope
 * carrying selection and close availability, and scrolls the selected tab into view. When
 * onTabMoved is given, a drag state is shared by each tab's long-press gesture handler and an
 * auto-scroll loop, which together reorder tabs through that callback.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.CollectionItemInfo
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.collectionItemInfo
import androidx.compose.ui.semantics.selectableGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.compose.theme.TabBarColors
import com.pspdfkit.internal.ui.tabs.NutrientTabBarState
import com.pspdfkit.ui.DocumentCoordinator
import com.pspdfkit.ui.tabs.PdfTabBarCloseMode
import io.nutrient.internal.ui.utils.modifier.debugTestTag
import kotlinx.coroutines.flow.collectLatest

/**
 * Coordinator-backed entry point: all tab data, selection, clicks, closes and moves go through a
 * NutrientTabBarState, so the caller only supplies the coordinator and styling.
 */
@Composable
fun NutrientTabBar(
    coordinator: DocumentCoordinator,
    modifier: Modifier = Modifier,
    closeMode: PdfTabBarCloseMode = PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB,
    colors: TabBarColors = NutrientTheme.colorScheme.tabBar,
    dimensions: NutrientTabBarDimensions = NutrientTabBarDefaults.dimensions(),
    shape: Shape = NutrientTabBarDefaults.TabShape,
    tabSpacing: Dp = NutrientTabBarDefaults.TabSpacing,
    contentPadding: PaddingValues = NutrientTabBarDefaults.ContentPadding,
    windowInsets: WindowInsets = NutrientTabBarDefaults.getWindowInsets(),
    listState: LazyListState = rememberLazyListState(),
    tabContent: @Composable NutrientTabBarTabScope.() -> Unit = {
        NutrientTabBarDefaults.TabContent(this)
    },
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // The state is recreated only when the coordinator changes; its title lambda captures this
    // composition's context to resolve each descriptor's title.
    val state = remember(coordinator) {
        NutrientTabBarState(coroutineScope, { descriptor -> descriptor.getTitle(context) })
    }

    // Keyed on both state and coordinator, so switching coordinators runs the old onDispose
    // (unbind) before binding the new state.
    DisposableEffect(state, coordinator) {
        state.bind(coordinator)
        onDispose { state.unbind() }
    }
    FlushPendingCallsOnPause(state)

    NutrientTabBar(
        tabs = state.tabs,
        selectedTabId = state.selectedTabId,
        onTabClicked = { state.onTabClicked(it.id) },
        onCloseClicked = { state.onCloseClicked(it.id) },
        modifier = modifier,
        closeMode = closeMode,
        colors = colors,
        dimensions = dimensions,
        shape = shape,
        tabSpacing = tabSpacing,
        contentPadding = contentPadding,
        windowInsets = windowInsets,
        onTabMoved = state::onTabMoved,
        listState = listState,
        tabContent = tabContent,
    )
}

/**
 * Stateless overload: selection and tab order are owned by the caller, and passing null for
 * onTabMoved turns off drag reordering entirely.
 */
@Composable
fun NutrientTabBar(
    tabs: List<NutrientTabBarTab>,
    selectedTabId: Long?,
    onTabClicked: (NutrientTabBarTab) -> Unit,
    onCloseClicked: (NutrientTabBarTab) -> Unit,
    modifier: Modifier = Modifier,
    closeMode: PdfTabBarCloseMode = PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB,
    colors: TabBarColors = NutrientTheme.colorScheme.tabBar,
    dimensions: NutrientTabBarDimensions = NutrientTabBarDefaults.dimensions(),
    shape: Shape = NutrientTabBarDefaults.TabShape,
    tabSpacing: Dp = NutrientTabBarDefaults.TabSpacing,
    contentPadding: PaddingValues = NutrientTabBarDefaults.ContentPadding,
    windowInsets: WindowInsets = NutrientTabBarDefaults.getWindowInsets(),
    onTabMoved: ((fromIndex: Int, toIndex: Int) -> Boolean)? = null,
    listState: LazyListState = rememberLazyListState(),
    tabContent: @Composable NutrientTabBarTabScope.() -> Unit = {
        NutrientTabBarDefaults.TabContent(this)
    },
) {
    val materialColorScheme = NutrientTheme.colorScheme.material
    // Colors are resolved against the Material scheme once and recomputed only when either input
    // changes.
    val resolvedColors = remember(colors, materialColorScheme) { colors.resolve(materialColorScheme) }

    val dragState = NutrientTabBarDragStateKt.rememberNutrientTabBarDragState(listState, currentComposer, 0)
    // Wrapping the callbacks with rememberUpdatedState lets the long-lived auto-scroll loop,
    // gesture detectors and close lambdas always call the latest callback without restarting.
    val currentOnTabMoved by rememberUpdatedState(onTabMoved)
    val currentOnCloseClicked by rememberUpdatedState(onCloseClicked)
    // Yields false when no move callback is set, so the drag state is told the move did not
    // happen.
    val moveTab: (Int, Int) -> Boolean = { from, to -> currentOnTabMoved?.invoke(from, to) ?: false }

    val direction = LocalLayoutDirection.current
    // In right-to-left layouts the horizontal drag delta is negated so the drag state always works
    // in the list's logical direction.
    val isRtl = direction == LayoutDirection.Rtl
    val density = LocalDensity.current

    // Scrolls the selected tab into view when it is not fully visible.
    LaunchedEffect(listState, selectedTabId) {
        // indexOfFirst gives -1 when selectedTabId is null or not among the tabs, in which case
        // nothing scrolls.
        val selectedIndex = tabs.indexOfFirst { it.id == selectedTabId }
        if (selectedIndex >= 0 && !isItemFullyVisible(listState, selectedIndex)) {
            listState.animateScrollToItem(selectedIndex)
        }
    }

    // Keeps scrolling while a dragged tab is held near the edge of the bar.
    LaunchedEffect(dragState, listState) {
        // collectLatest cancels the running scroll loop whenever the velocity changes, so the
        // endless loop ends as soon as the velocity returns to zero or is replaced.
        snapshotFlow { dragState.autoScrollVelocity }
            .collectLatest { velocity ->
                if (velocity != 0f) {
                    while (true) {
                        // Waiting for a frame paces scrolling to one step per frame and gives the
                        // loop a cancellation point; after each scroll the drag state may reorder
                        // because a different tab now lies under the dragged one.
                        withFrameNanos { }
                        listState.scrollBy(velocity)
                        dragState.onAutoScrolled(moveTab)
                    }
                }
            }
    }

    BoxWithConstraints(
        modifier = modifier
            .background(resolvedColors.backgroundColor)
            .windowInsetsPadding(windowInsets)
            .height(dimensions.height),
    ) {
        // The minimum tab width reserves room for the close button and its padding on top of the
        // text minimum.
        val minTabWidth = dimensions.tabMinWidth + NutrientTabBarDefaults.CloseButtonSize + dimensions.closeButtonPadding
        // Tabs share the available width evenly, but never get narrower than the minimum.
        val tabWidth = if (tabs.isNotEmpty() && maxWidth != Dp.Infinity) {
            // Example: maxWidth 400dp, 8dp start and end padding, 4dp spacing, 3 tabs gives (400 -
            // 16 - 8) / 3 ≈ 125.3dp; a 140dp minimum would win instead and the row would scroll.
            val horizontalPadding =
                contentPadding.calculateStartPadding(direction) + contentPadding.calculateEndPadding(direction)
            ((maxWidth - horizontalPadding - tabSpacing * (tabs.size - 1)) / tabs.size).coerceAtLeast(minTabWidth)
        } else {
            // With no tabs or an unbounded width there is nothing to divide, so the minimum width
            // is used.
            minTabWidth
        }
        // Separators are only drawn when tabs touch, that is with zero spacing and a positive
        // separator width.
        val showSeparators = dimensions.separatorWidth > 0.dp && tabSpacing == 0.dp

        LazyRow(
            modifier = Modifier
                .fillMaxSize()
                .semantics { selectableGroup() }
                .debugTestTag("pspdf__tab_bar"),
            state = listState,
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(tabSpacing, Alignment.Start),
        ) {
            // Items are keyed by tab id so per-tab state such as gesture detectors follows a tab
            // when it is reordered; Compose lazy lists reject duplicate keys, so ids must be
            // unique.
            itemsIndexed(items = tabs, key = { _, tab -> tab.id }) { index, tab ->
                val isDragging = dragState.draggingId == tab.id

                // Close availability is derived per tab from closeMode, and the close callback
                // goes through the updated-state wrapper so it stays current.
                NutrientTab(
                    tabIndex = index,
                    scope = TabScope(
                        tab,
                        tab.id == selectedTabId,
                        when (closeMode) {
                            PdfTabBarCloseMode.CLOSE_ENABLED -> true
                            PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB -> tab.id == selectedTabId
                            PdfTabBarCloseMode.CLOSE_DISABLED -> false
                        },
                        resolvedColors,
                        dimensions,
                    ) { currentOnCloseClicked(tab) },
                    shape = shape,
                    showSeparator = showSeparators && index < tabs.lastIndex,
                    isDragging = isDragging,
                    onClick = { onTabClicked(tab) },
                    content = tabContent,
                    modifier = Modifier
                        .width(tabWidth)
                        .then(
                            if (onTabMoved != null) {
                                // The dragged tab is lifted above its neighbours with zIndex and a
                                // shadow, and shifted from its layout slot by the drag state's
                                // translation.
                                Modifier
                                    .zIndex(if (isDragging) 1f else 0f)
                                    .graphicsLayer {
                                        // Reading the translation inside graphicsLayer updates the
                                        // tab's position at the layer stage instead of recomposing
                                        // the row on every drag delta.
                                        translationX = if (isDragging) dragState.translationXFor(tab.id) else 0f
                                        shadowElevation =
                                            if (isDragging) with(density) { DraggedTabElevation.dp.toPx() } else 0f
                                    }
                                    .pointerInput(dragState, tab.id) {
                                        // A long press is required before dragging so taps and
                                        // normal scrolling keep working; consuming each change
                                        // keeps the LazyRow from scrolling with the same movement,
                                        // and both end and cancel reset the drag.
                                        detectDragGesturesAfterLongPress(
                                            onDragStart = { dragState.startDrag(tab.id) },
                                            onDrag = { change, dragAmount ->
                                                change.consume()
                                                dragState.drag(if (isRtl) -dragAmount.x else dragAmount.x, moveTab)
                                            },
                                            onDragEnd = { dragState.endDrag() },
                                            onDragCancel = { dragState.endDrag() },
                                        )
                                    }
                            } else {
                                Modifier
                            },
                        ),
                )
            }
        }
    }
}

/**
 * Shadow elevation in dp applied to a tab while it is being dragged.
 */
internal const val DraggedTabElevation = 4f

/**
 * Uses the hosting view's lifecycle owner; if none is found no observer is registered and pending
 * calls are never flushed here.
 */
@Composable
internal fun FlushPendingCallsOnPause(state: NutrientTabBarState) {
    val lifecycleOwner = LocalView.current.findViewTreeLifecycleOwner()
    DisposableEffect(lifecycleOwner, state) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_PAUSE) {
                state.flushPendingCalls()
            }
        }
        lifecycleOwner?.lifecycle?.addObserver(observer)
        onDispose { lifecycleOwner?.lifecycle?.removeObserver(observer) }
    }
}

/**
 * Background layers are stacked in order: the bar background only while dragging, then the tab
 * color, then the selected color on top, all clipped to the tab shape.
 */
@Composable
internal fun NutrientTab(
    tabIndex: Int,
    scope: NutrientTabBarTabScope,
    shape: Shape,
    showSeparator: Boolean,
    isDragging: Boolean,
    onClick: () -> Unit,
    content: @Composable NutrientTabBarTabScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = scope.colors

    // Clicking an already selected tab is ignored, so onClick fires only for a change of
    // selection, while the ripple still shows.
    Box(
        modifier = modifier
            .fillMaxHeight()
            .clip(shape)
            .then(if (isDragging) Modifier.background(colors.backgroundColor) else Modifier)
            .background(colors.tabColor)
            .then(if (scope.isSelected) Modifier.background(colors.selectedTabColor) else Modifier)
            .selectable(
                selected = scope.isSelected,
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = colors.selectedTextColor),
                role = Role.Tab,
                onClick = { if (!scope.isSelected) onClick() },
            )
            .semantics {
                // Accessibility services see each tab as one cell whose row index is its position
                // in the list.
                collectionItemInfo = CollectionItemInfo(
                    rowIndex = tabIndex,
                    rowSpan = 1,
                    columnIndex = 0,
                    columnSpan = 1,
                )
            }
            .debugTestTag("pspdf__tab_bar_tab"),
        contentAlignment = Alignment.Center,
    ) {
        // Draw separators
        if (showSeparator && !scope.isSelected) {
            // The separator sits on the trailing edge and is hidden on the selected tab and on the
            // last tab.
            Box(
                Modifier
                    .align(Alignment.CenterEnd)
                    .fillMaxHeight()
                    .width(scope.dimensions.separatorWidth)
                    .background(colors.selectedTabColor),
            )
        }

        // Content is drawn last so it appears above the backgrounds and the separator.
        scope.content()
    }
}

@Composable
private fun NutrientTabBarPreview() {
    // Three tabs with ids 0 to 2, the second one selected, close buttons on every tab and no
    // window insets.
    val tabs = List(3) { NutrientTabBarTab(it.toLong(), "Document ${it + 1}") }

    NutrientTabBar(
        tabs = tabs,
        selectedTabId = 1L,
        onTabClicked = {},
        onCloseClicked = {},
        closeMode = PdfTabBarCloseMode.CLOSE_ENABLED,
        windowInsets = WindowInsets(0, 0, 0, 0),
    )
}

/**
 * Returns false when the item is not laid out at all; otherwise both edges must lie inside the
 * viewport, e.g. viewport 0..500px and an item at offset 450 with size 100 ends at 550, so it is
 * not fully visible.
 */
internal fun isItemFullyVisible(listState: LazyListState, index: Int): Boolean {
    val layoutInfo = listState.layoutInfo
    val item = layoutInfo.visibleItemsInfo.firstOrNull { it.index == index } ?: return false
    return item.offset >= layoutInfo.viewportStartOffset &&
        item.offset + item.size <= layoutInfo.viewportEndOffset
}
