/*
 * Renders page thumbnails in a lazy grid that supports edit mode, selection, long-press drag
 * reordering and an optional page zoom presentation. ThumbnailGrid collects the effect stream,
 * reports visible pages, runs auto-scroll while a drag is active and builds one ThumbnailGridItem
 * per page. Each item is made of PageBitmap, DelayedLoadingIndicator, PageLabel and
 * SelectionCheck. One drag state is shared by the per-cell pointer handlers, the auto-scroll
 * effect and the cleanup effects, and each cleanup path ends a drag with endDrag followed by
 * onDragEnded. Long-running effects read state and callbacks through rememberUpdatedState holders,
 * so they see current values without restarting.
 */
package io.nutrient.internal.ui.thumbnailgrid

import android.os.SystemClock
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProgressIndicatorDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.paint
import androidx.compose.ui.draw.scale
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.composables.ExpressiveMotion
import com.pspdfkit.compose.theme.getContentColor
import com.pspdfkit.internal.ui.composables.RetainedBitmapImage
import com.pspdfkit.internal.utilities.bitmap.BitmapLease
import io.nutrient.internal.ui.utils.compose.rememberDelayedVisibility
import kotlinx.coroutines.flow.Flow
import java.util.Locale

/**
 * Compose entry point for rendering the thumbnail grid.
 *
 * @param state UI state of the grid.
 * @param styling Visual styling.
 * @param callbacks Presentation callbacks.
 * @param bitmapProvider Returns a leased bitmap for a bitmap id.
 * @param effects Effect stream.
 * @param modifier Modifier applied to the grid container.
 * @param presentationState Optional state of the page zoom presentation.
 * @param contentPadding Padding around the grid content.
 */
@Composable
internal fun ThumbnailGrid(
    state: ThumbnailGridUiState,
    styling: ThumbnailGridStyling,
    callbacks: ThumbnailGridCallbacks,
    bitmapProvider: (Long) -> BitmapLease?,
    effects: Flow<ThumbnailGridEffect>,
    modifier: Modifier = Modifier,
    presentationState: ThumbnailGridPresentationState? = null,
    contentPadding: PaddingValues = PaddingValues(3.dp),
) {
    // The effect collector gets the holder rather than the value, so it reads the latest state
    // without relaunching the LaunchedEffect keyed on effects.
    val stateHolder = rememberUpdatedState(state)
    val callbacksHolder = rememberUpdatedState(callbacks)
    // Lambdas built during composition read currentCallbacks when they fire, so they always call
    // the newest callbacks. The effects below are given the holder itself.
    val currentCallbacks by callbacksHolder
    val gridState = rememberLazyGridState()
    // This single drag state is used by the pointer handlers on every cell, the auto-scroll effect
    // and the disposal, column and edit-mode cleanup.
    val dragState = rememberThumbnailGridDragState(gridState)
    val hapticFeedback = LocalHapticFeedback.current

    // Right-edge binding forces right-to-left layout so the page order is mirrored. Otherwise the
    // ambient direction is kept. The provider below applies the choice only to the grid content.
    val layoutDirection = if (state.isRightEdgeBinding) LayoutDirection.Rtl else LocalLayoutDirection.current
    // Collection restarts only when a different flow instance is passed in.
    LaunchedEffect(effects) {
        effects.collect(ThumbnailGridEffectCollector(gridState, stateHolder))
    }
    // gridState is remembered, so this runs once for the lifetime of the composition.
    LaunchedEffect(gridState) {
        gridState.collectVisiblePages(callbacksHolder)
    }
    LaunchedEffect(dragState) {
        autoScrollWhileDragging(dragState, gridState, callbacksHolder)
    }
    // Leaving edit mode in the middle of a drag ends the drag and reports it with true, the same
    // value the cancel paths pass. On the first run no drag exists, so nothing happens.
    LaunchedEffect(state.isEditing) {
        if (!state.isEditing && dragState.draggingKey != null) {
            dragState.endDrag()
            currentCallbacks.onDragEnded(true)
        }
    }
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        BoxWithConstraints(
            modifier = modifier,
        ) {
            // Width strictly greater than height selects landscape, so a square area gets the
            // portrait count. For example, 800×600 dp gives 5 columns and 600×800 dp gives 3.
            val columns = if (maxWidth > maxHeight) {
                THUMBNAIL_GRID_LANDSCAPE_COLUMNS
            } else {
                THUMBNAIL_GRID_PORTRAIT_COLUMNS
            }
            // A column change reflows every cell, so any running drag is ended. Unlike the cancel
            // paths, it reports false.
            LaunchedEffect(columns) {
                if (dragState.draggingKey != null) {
                    dragState.endDrag()
                    currentCallbacks.onDragEnded(false)
                }
            }
            // While the zoom presentation has pages, a solid background is painted behind the
            // grid, so lowering the grid's alpha reveals this colour and not what lies under the
            // grid.
            if (!presentationState?.pages.isNullOrEmpty()) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .background(styling.colors.backgroundColor),
                )
            }
            // Grid alpha comes from the presentation and defaults to fully opaque when there is
            // none.
            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { alpha = presentationState?.gridAlpha ?: 1.0f }
                    .background(styling.colors.backgroundColor)
                    .testTag("pspdf__thumbnail_grid"),
                state = gridState,
                contentPadding = contentPadding,
            ) {
                // Page keys give items a stable identity, so remembered state and animations
                // follow a page when it moves. LazyVerticalGrid requires these keys to be unique.
                items(
                    count = state.pages.size,
                    key = { index -> state.pages[index].key },
                ) { index ->
                    val itemState = state.pages[index]
                    // Only the cell whose key matches the current dragging key is treated as the
                    // drag source.
                    val isDragSource = dragState.draggingKey == itemState.key
                    // Drag gestures are attached only in edit mode. Outside it, a long press goes
                    // to onLongClick instead.
                    val dragDetectorModifier = if (state.isEditing) {
                        Modifier.pointerInput(itemState.key) {
                            // A long press triggers haptics and starts the drag. Each move is
                            // consumed so nothing else handles it and is passed to drag together
                            // with onPageMoved. A normal end reports false and a cancel reports
                            // true. pointerInput is keyed on the page key, so the detector
                            // restarts if the slot is reused for another page.
                            detectDragGesturesAfterLongPress(
                                onDragStart = {
                                    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                                    dragState.startDrag(itemState.key)
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    dragState.drag(dragAmount, currentCallbacks::onPageMoved)
                                },
                                onDragEnd = {
                                    dragState.endDrag()
                                    currentCallbacks.onDragEnded(false)
                                },
                                onDragCancel = {
                                    dragState.endDrag()
                                    currentCallbacks.onDragEnded(true)
                                },
                            )
                        }
                    } else {
                        Modifier
                    }
                    // The page index can change while the key stays the same, because reordering
                    // keeps keys. The onDispose lambda is captured once per key, so it reads this
                    // updated value to forget the index the cell last had.
                    val currentPageIndex by rememberUpdatedState(itemState.pageIndex)
                    // When the cell leaves composition, through scrolling, removal or a key
                    // change, its reported bounds are dropped. If that cell was being dragged, the
                    // drag ends as cancelled.
                    DisposableEffect(itemState.key) {
                        onDispose {
                            presentationState?.forgetCellBounds(currentPageIndex)
                            if (dragState.draggingKey == itemState.key) {
                                dragState.endDrag()
                                currentCallbacks.onDragEnded(true)
                            }
                        }
                    }
                    val onClick = { currentCallbacks.onPageClick(itemState.pageIndex) }
                    // In edit mode long-click is disabled, so the long press is left to the drag
                    // detector.
                    val onLongClick = if (state.isEditing) {
                        null
                    } else {
                        { currentCallbacks.onPageLongClick(itemState.pageIndex) }
                    }
                    // The dragged cell follows the pointer above its neighbours; others animate into place.
                    val placementModifier = if (isDragSource) {
                        Modifier
                            .zIndex(1f)
                            .graphicsLayer {
                                // The dragged cell is offset from its slot by the drag
                                // translation, and its shadow lifts it visually.
                                val translation = dragState.translationFor(itemState.key)
                                translationX = translation.x
                                translationY = translation.y
                                shadowElevation = 8.dp.toPx()
                            }
                    } else {
                        // Non-dragged cells get a placement animation, so neighbours slide when
                        // pages reorder. The drag source skips it because its position follows the
                        // translation.
                        Modifier.animateItem()
                    }
                    ThumbnailGridItem(
                        state = itemState,
                        isEditing = state.isEditing,
                        isSelected = state.selectedPageKeys.contains(itemState.key),
                        isHighlighted = !state.isEditing && state.highlightedPageIndex == itemState.pageIndex,
                        isDragSource = isDragSource,
                        presentationState = presentationState,
                        showEpoch = state.showEpoch,
                        styling = styling,
                        bitmapProvider = bitmapProvider,
                        onClick = onClick,
                        onLongClick = onLongClick,
                        modifier = dragDetectorModifier.then(placementModifier),
                    )
                }
            }
            // The overlay is composed after the grid in the same box, so it draws on top.
            if (presentationState != null) {
                ThumbnailGridPageZoomOverlay(presentationState, bitmapProvider)
            }
        }
    }
}

/**
 * Draws one cell: a card scaled by state, an optional highlight behind it, and a label or
 * selection check that cross-fade when edit mode toggles.
 */
@Composable
private fun ThumbnailGridItem(
    state: ThumbnailGridPageState,
    isEditing: Boolean,
    isSelected: Boolean,
    isHighlighted: Boolean,
    isDragSource: Boolean,
    presentationState: ThumbnailGridPresentationState?,
    showEpoch: Int,
    styling: ThumbnailGridStyling,
    bitmapProvider: (Long) -> BitmapLease?,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The drag scale takes priority over the selection scale, so a selected page that is dragged
    // grows to 1.025 instead of staying at 0.85.
    val scale by animateFloatAsState(
        targetValue = when {
            isDragSource -> DRAGGED_CARD_SCALE
            isSelected -> SELECTED_CARD_SCALE
            else -> 1.0f
        },
        animationSpec = ExpressiveMotion.fastSpatial(),
        label = "thumbnailCardScale",
    )
    // labelAlpha and selectionAlpha animate in opposite directions, so the label and the check
    // swap places at the same bottom spot.
    val labelAlpha by animateFloatAsState(
        targetValue = if (isEditing) 0.0f else 1.0f,
        animationSpec = ExpressiveMotion.defaultEffects(),
        label = "labelAlpha",
    )
    val selectionAlpha by animateFloatAsState(
        targetValue = if (isEditing) 1.0f else 0.0f,
        animationSpec = ExpressiveMotion.defaultEffects(),
        label = "checkAlpha",
    )
    // An unselected check fades to a transparent fill, leaving only its outline border.
    val checkBackgroundColor by animateColorAsState(
        targetValue = if (isSelected) {
            styling.colors.selectionCheckBackgroundColor
        } else {
            Color.Transparent
        },
        animationSpec = ExpressiveMotion.defaultEffects(),
        label = "checkBackground",
    )
    Box(
        modifier = modifier
            .testTag(ThumbnailGridTestTags.item(state.pageIndex))
            .semantics {
                // The selected state is exposed to accessibility only in edit mode. Outside it, no
                // selection is reported.
                if (isEditing) {
                    selected = isSelected
                }
            }
            .graphicsLayer {
                // A page the presentation hides becomes invisible but still occupies its slot in
                // the grid.
                alpha = if (presentationState?.isCellHidden(state.pageIndex) == true) 0.0f else 1.0f
            }
            .combinedClickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(color = styling.colors.itemRippleColor),
                onLongClick = onLongClick,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Scaling applies only to this inner box, so the label, the check and the outer click area
        // keep their size.
        Box(
            modifier = Modifier.scale(scale),
            contentAlignment = Alignment.Center,
        ) {
            // The highlight fills the scaled box, which includes the card margin, so it shows as a
            // rim around the card.
            if (isHighlighted) {
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .testTag(ThumbnailGridTestTags.itemHighlight(state.pageIndex))
                        .background(styling.colors.currentPageHighlightColor, MaterialTheme.shapes.small),
                )
            }
            // onGloballyPositioned is placed after padding and aspectRatio, so the reported
            // window-space bounds are those of the card itself, without CARD_MARGIN.
            val cellBoundsModifier = if (presentationState != null) {
                Modifier.onGloballyPositioned { coordinates ->
                    presentationState.reportCellBounds(
                        state.pageIndex,
                        coordinates.boundsInWindow()
                    )
                }
            } else {
                Modifier
            }
            // Card height follows the page's aspect ratio. The placeholder colour shows until
            // PageBitmap draws on top of it.
            Box(
                modifier = Modifier
                    .padding(CARD_MARGIN)
                    .fillMaxWidth()
                    .aspectRatio(state.aspectRatio)
                    .then(cellBoundsModifier)
                    .shadow(CARD_ELEVATION, MaterialTheme.shapes.extraSmall)
                    .background(Color(state.placeholderColor)),
                contentAlignment = Alignment.Center,
            ) {
                PageBitmap(
                    state = state,
                    showEpoch = showEpoch,
                    bitmapProvider = bitmapProvider,
                )
                DelayedLoadingIndicator(
                    state = state,
                    style = styling.loadingIndicator,
                    modifier = Modifier.align(Alignment.BottomCenter),
                )
            }
        }
        // Label and check grow from HIDDEN_STATE_SCALE to full size while fading in.
        if (labelAlpha > 0.0f) {
            // labelScale maps alpha linearly onto HIDDEN_STATE_SCALE..1. For example, alpha 0
            // gives 0.6, alpha 0.5 gives 0.5×0.4+0.6=0.8, and alpha 1 gives 1.
            val labelScale = labelAlpha * (1f - HIDDEN_STATE_SCALE) + HIDDEN_STATE_SCALE
            PageLabel(
                state = state,
                style = styling.label,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = LABEL_BOTTOM_PADDING)
                    .alpha(labelAlpha)
                    .scale(labelScale),
            )
        }
        // The check is composed only while its alpha is above zero, so it leaves composition once
        // it has fully faded out.
        if (selectionAlpha > 0.0f) {
            val selectionScale = selectionAlpha * (1f - HIDDEN_STATE_SCALE) + HIDDEN_STATE_SCALE
            SelectionCheck(
                state = state,
                backgroundColor = checkBackgroundColor,
                contentColor = styling.colors.selectionCheckBackgroundColor.getContentColor(),
                isSelected = isSelected,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(bottom = LABEL_BOTTOM_PADDING)
                    .alpha(selectionAlpha)
                    .scale(selectionScale),
            )
        }
    }
}

/**
 * Draws the page bitmap once an id exists. It fades the bitmap in only if the placeholder was
 * visible longer than the threshold.
 */
@Composable
private fun PageBitmap(
    state: ThumbnailGridPageState,
    showEpoch: Int,
    bitmapProvider: (Long) -> BitmapLease?,
) {
    // Capture the time at which the placeholder is first shown. When a bitmap appears more than
    // BITMAP_FADE_THRESHOLD_MS later, animate from transparent to opaque so the fade-in is not abrupt.
    val loadingStartTime = remember(showEpoch, state.key) {
        // The start time is recorded only when no bitmap exists at the first composition for this
        // epoch and key. A bitmap already present gives null and no fade. A new showEpoch restarts
        // the timing.
        if (state.bitmapId == null) SystemClock.uptimeMillis() else null
    }
    // Without a bitmap id nothing is drawn, and the card's placeholder background stays visible.
    val currentBitmapId = state.bitmapId ?: return // Return if no bitmap available
    // For example, a placeholder first shown at uptime 1000 ms with a bitmap arriving at 1080 ms
    // gives 80 > 50, so it fades. Arriving at 1030 ms gives 30, so it appears at once.
    val shouldFadeIn = loadingStartTime?.let {
        SystemClock.uptimeMillis() - it > BITMAP_FADE_THRESHOLD_MS
    } ?: false

    // Animatable holds the current opacity. Alpha values are normalized floats in the range 0f..1f,
    // where 0f is fully transparent and 1f is fully opaque.
    // A new instance is created for every page's (key, currentBitmapId) pair, ensuring correct state on LazyGrid recycles.
    val bitmapAlpha = remember(state.key, currentBitmapId) {
        // shouldFadeIn matters only when a new Animatable is created. Later recompositions with
        // the same key and id keep the current opacity.
        Animatable(if (shouldFadeIn) 0f else 1f)
    }

    // Launch fade-in animation when the bitmap becomes available.
    // Keyed on currentBitmapId so it re-fires when a new bitmap is loaded.
    LaunchedEffect(currentBitmapId) {
        // An Animatable that starts at 1 is left alone, so bitmaps that appear quickly skip the
        // animation.
        if (bitmapAlpha.value < 1f) {
            bitmapAlpha.animateTo(
                targetValue = 1f,
                animationSpec = tween(durationMillis = BITMAP_FADE_DURATION_MS),
            )
        }
    }

    // The cache key and the provider lambda both use the same bitmap id, so the retained image
    // changes only when the id changes.
    RetainedBitmapImage(
        cacheKey = currentBitmapId,
        bitmapProvider = { bitmapProvider(currentBitmapId) },
        contentDescription = state.contentDescription,
        modifier = Modifier
            .fillMaxSize()
            .alpha(bitmapAlpha.value),
    )
}

@Composable
private fun DelayedLoadingIndicator(
    state: ThumbnailGridPageState,
    style: ThumbnailGridLoadingIndicatorStyle,
    modifier: Modifier = Modifier,
) {
    // The indicator requires both the style switch and page rendering. rememberDelayedVisibility
    // decides when that condition actually shows.
    val delayedVisibility = rememberDelayedVisibility(style.enabled && state.isRendering)
    if (delayedVisibility) {
        // Null style colours fall back to Material defaults. A butt cap and zero gap give a flat
        // bar along the card's bottom edge.
        LinearProgressIndicator(
            modifier = modifier
                .fillMaxWidth()
                .height(style.height)
                .testTag(ThumbnailGridTestTags.itemLoading(state.pageIndex)),
            color = style.color ?: ProgressIndicatorDefaults.linearColor,
            trackColor = style.trackColor ?: ProgressIndicatorDefaults.linearTrackColor,
            strokeCap = StrokeCap.Butt,
            gapSize = 0.dp,
        )
    }
}

@Composable
private fun PageLabel(
    state: ThumbnailGridPageState,
    style: ThumbnailGridLabelStyle,
    modifier: Modifier = Modifier,
) {
    // The background painter is drawn only when the style provides one. It sizes to the padded
    // text box.
    Box(
        modifier = modifier
            .testTag(ThumbnailGridTestTags.itemLabel(state.pageIndex))
            .then(
                when (val background = style.background) {
                    null -> Modifier
                    else -> Modifier.paint(background)
                },
            ),
    ) {
        // Locale.ROOT keeps the uppercasing independent of the device language, for example
        // avoiding the Turkish dotted and dotless i mapping.
        Text(
            text = if (style.allCaps) state.label.uppercase(Locale.ROOT) else state.label,
            modifier = Modifier.padding(
                horizontal = LABEL_HORIZONTAL_PADDING,
                vertical = LABEL_VERTICAL_PADDING,
            ),
            style = style.textStyle,
        )
    }
}

@Composable
private fun SelectionCheck(
    state: ThumbnailGridPageState,
    backgroundColor: Color,
    contentColor: Color,
    isSelected: Boolean,
    modifier: Modifier = Modifier,
) {
    // An unselected check is a transparent circle with an outline. A selected check is a filled
    // circle with a check icon and no outline.
    Box(
        modifier = modifier
            .testTag(ThumbnailGridTestTags.itemCheck(state.pageIndex))
            .size(CHECK_ICON_SIZE)
            .background(
                color = backgroundColor,
                shape = CircleShape,
            )
            .then(
                if (!isSelected) {
                    Modifier.border(
                        width = SELECTION_CHECK_OUTLINE_WIDTH,
                        color = MaterialTheme.colorScheme.outline,
                        shape = CircleShape,
                    )
                } else {
                    Modifier
                },
            ),
    ) {
        if (isSelected) {
            // The icon has no content description because selection is conveyed through the item's
            // semantics in edit mode.
            Icon(
                painter = painterResource(id = R.drawable.pspdf__ic_check),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(CHECK_ICON_PADDING),
                tint = contentColor,
            )
        }
    }
}

private const val SCROLL_EFFECT_TARGET_TIMEOUT_MS = 5_000L
/**
 * Length of the bitmap fade-in, from transparent to opaque.
 */
private const val BITMAP_FADE_DURATION_MS = 100

/**
 * Only bitmaps that took longer than 50ms to appear trigger a fade-in.
 */
private const val BITMAP_FADE_THRESHOLD_MS = 50L
/**
 * Selected cards shrink to 85% of their size, and dragged cards override this.
 */
private const val SELECTED_CARD_SCALE = 0.85f

/** Visual scale of the cell while being dragged. */
private const val DRAGGED_CARD_SCALE = 1.025f

/**
 * Space between the cell edge and the card. The highlight covers it but the reported bounds
 * exclude it.
 */
private val CARD_MARGIN = 3.dp
private val CARD_ELEVATION = 2.dp
private val LABEL_HORIZONTAL_PADDING = 4.dp
private val LABEL_VERTICAL_PADDING = 2.dp
/**
 * The label and the check share this offset, so they occupy the same position when swapping.
 */
private val LABEL_BOTTOM_PADDING = 9.dp
private val CHECK_ICON_SIZE = 24.dp
private val CHECK_ICON_PADDING = 4.dp
private val SELECTION_CHECK_OUTLINE_WIDTH = 1.dp

/**
 * Grids whose available width is at most their height use this count. Otherwise the landscape
 * count applies.
 */
internal const val THUMBNAIL_GRID_PORTRAIT_COLUMNS = 3
internal const val THUMBNAIL_GRID_LANDSCAPE_COLUMNS = 5

/**
 * Smallest scale of the label and check at alpha 0. They grow linearly to full size as they fade
 * in.
 */
private const val HIDDEN_STATE_SCALE = 0.6f
