/*
 * Renders the annotation outline as a lazy list with sticky page headers and a row per annotation.
 * Rows can be swiped away to delete them and, in edit mode, dragged to reorder. Below the list sit
 * a footer, an empty-list message, a spinner that appears after a short delay, a bottom bar and a
 * confirm dialog for deleting everything. All data comes from AnnotationsListState, and every user
 * action leaves through the callbacks, so the composable never edits the items itself.
 * groupAnnotationsByPage splits the flat item list into per-page groups for the LazyColumn. The
 * drag gesture, the dragged row's graphics layer and the bottom bar's enabled flag all share one
 * piece of drag state.
 */
package com.pspdfkit.internal.ui.annotations

import android.graphics.PointF
import android.graphics.RectF
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.annotations.LineAnnotation
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.annotations.AnnotationListValues
import com.pspdfkit.internal.annotations.AnnotationsListState
import com.pspdfkit.internal.annotations.getAnnotationListBottomBarStyling
import com.pspdfkit.internal.annotations.getAnnotationListItemStyling
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.ui.composables.StickyPageHeader
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.internal.views.outline.annotations.ListItem
import io.nutrient.internal.ui.utils.modifier.debugTestTag
import io.nutrient.internal.ui.utils.touch.SwipeDeleteBackground
import io.nutrient.internal.ui.utils.touch.SwipeDeleteBackgroundStyling
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.delay

/**
 * Draws the list from state and reports clicks, swipe deletions, moves, delete-all and close
 * through the callbacks. Any removal or reordering only appears after the caller updates state.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Composable
internal fun AnnotationsListComposable(
    state: AnnotationsListState,
    onItemClick: (ListItem) -> Unit,
    onDeleteConfirmed: (ListItem) -> Unit,
    onMoveAnnotation: (Long, Long) -> Unit,
    onDeleteAll: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier,
    listState: LazyListState = rememberLazyListState()
) {
    val context = LocalContext.current
    // Nothing is drawn at all while the state carries no theme configuration.
    val config = state.themeConfiguration ?: return
    val colors = NutrientTheme.colorScheme.outline
    val listItems = state.annotationListItems
    // The dimensions are rebuilt from the current context and density on every recomposition.
    val dimens = AnnotationListValues(context, LocalDensity.current)
    var showDeleteDialog by remember { mutableStateOf(false) }
    // showDelayedSpinner follows isLoadingSpinnerVisible, but it lags 50 ms when turning on and
    // drops immediately when turning off.
    var showDelayedSpinner by remember { mutableStateOf(false) }
    // The spinner is only shown when loading takes longer than a short delay.
    LaunchedEffect(state.isLoadingSpinnerVisible) {
        // The effect restarts whenever the flag changes, which cancels a pending delay. So loading
        // that ends within 50 ms never shows the spinner.
        if (!state.isLoadingSpinnerVisible) {
            showDelayedSpinner = false
        } else {
            delay(50)
            showDelayedSpinner = true
        }
    }
    // draggingItemKey holds the itemId of the row being dragged, or null when no drag is running.
    // fingerDragOffset is the raw vertical finger travel, and dragOffset is that value clamped and
    // used as the row's translation.
    var draggingItemKey by remember { mutableStateOf<Any?>(null) }
    var fingerDragOffset by remember { mutableFloatStateOf(0f) }
    var dragOffset by remember { mutableFloatStateOf(0f) }
    val view = LocalView.current

    Column(modifier = modifier.background(colors.backgroundColor)) {
        Box(modifier = Modifier.fillMaxSize().weight(1f)) {
            LazyColumn(
                modifier = Modifier.fillMaxSize().then(
                    if (state.isEditing) {
                        // Keeps the parent view from intercepting touches while the list is being edited.
                        Modifier.pointerInput(Unit) {
                            // This runs only in edit mode. Each new first down, even one already
                            // consumed by a child, asks the parent view not to intercept, so an
                            // enclosing scroller cannot take over a drag.
                            awaitEachGesture {
                                awaitFirstDown(requireUnconsumed = false)
                                view.parent?.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    } else {
                        Modifier
                    }
                ),
                state = listState,
            ) {
                // The grouping is recomputed every time the LazyColumn content lambda runs.
                val groupedItems: List<Pair<Int, List<ListItem>>> = groupAnnotationsByPage(listItems)
                // Maps each item to its index in the flat list, which the state's per-index
                // queries expect. If two items compare equal, the map keeps the later index. An
                // item not found falls back to -1.
                val itemIndices = listItems.mapIndexed { index, item -> item to index }.toMap()
                for ((pageIndex, itemsOnPage) in groupedItems) {
                    // Items that come before any page header are grouped under -1 and get no
                    // sticky header.
                    if (pageIndex >= 0) {
                        // Header keys are Strings and annotation keys are the Long itemIds. The
                        // drag code tells headers from rows by exactly this key type.
                        stickyHeader(key = "page_$pageIndex") {
                            StickyPageHeader(
                                stringResource(R.string.pspdf__annotation_list_page, pageIndex + 1),
                                dimens,
                                getAnnotationListItemStyling(config, colors),
                            )
                        }
                    }
                    // Keying by itemId keeps each row's swipe and removal state attached to its
                    // annotation when rows are reordered.
                    items(count = itemsOnPage.size, key = { itemsOnPage[it].itemId }) { index ->
                        val listItem = itemsOnPage[index]
                        val itemIndex = itemIndices[listItem] ?: -1
                        val isDragging = draggingItemKey == listItem.itemId
                        val itemEditableAndEditing = state.isItemEditableAndEditing(itemIndex)
                        val itemEditableForSwipe = state.isItemEditableForSwipe(itemIndex)
                        // The drag handle gesture is attached only to editable rows in edit mode
                        // on pages with more than one item, since a move never leaves its page.
                        val dragHandleModifier = if (itemEditableAndEditing && itemsOnPage.size > 1) {
                            Modifier.pointerInput(listItem.itemId) {
                                detectDragGestures(
                                    onDragStart = {
                                        draggingItemKey = listItem.itemId
                                        fingerDragOffset = 0f
                                        dragOffset = 0f
                                    },
                                    onDragEnd = {
                                        draggingItemKey = null
                                        fingerDragOffset = 0f
                                        dragOffset = 0f
                                    },
                                    onDragCancel = {
                                        draggingItemKey = null
                                        fingerDragOffset = 0f
                                        dragOffset = 0f
                                    },
                                ) { change, dragAmount ->
                                    change.consume()
                                    // This runs on every pointer move. fingerDragOffset
                                    // accumulates the total movement since the drag began.
                                    fingerDragOffset += dragAmount.y
                                    val visibleItems = listState.layoutInfo.visibleItemsInfo
                                    // The dragged row is looked up among the visible items only.
                                    // Once it scrolls out of view, further movement is ignored
                                    // until it is visible again.
                                    val draggedItem = visibleItems.firstOrNull { it.key == draggingItemKey }
                                    if (draggedItem != null) {
                                        val draggedSize = draggedItem.size
                                        val draggedIndex = draggedItem.index
                                        // These are the nearest visible headers above and below
                                        // the dragged row. If a header is not visible, that side
                                        // has no limit.
                                        val previousHeader = visibleItems.lastOrNull {
                                            it.key is String && it.index < draggedIndex
                                        }
                                        val nextHeader = visibleItems.firstOrNull {
                                            it.key is String && it.index > draggedIndex
                                        }
                                        // Keep the dragged item between the page headers around it.
                                        var clampedOffset = fingerDragOffset
                                        // Example: the previous header sits at offset 100 with
                                        // size 40, and the dragged row is at 200. The lower bound
                                        // is 140 - 200 = -60, so the row can rise 60 px before it
                                        // meets the header.
                                        if (previousHeader != null) {
                                            clampedOffset = clampedOffset.coerceAtLeast(
                                                (previousHeader.offset + previousHeader.size - draggedItem.offset).toFloat()
                                            )
                                        }
                                        // Example: the next header is at 400, and the dragged row
                                        // is at 200 with size 80. The upper bound is 400 - 200 -
                                        // 80 = 120 px of downward travel.
                                        if (nextHeader != null) {
                                            clampedOffset = clampedOffset.coerceAtMost(
                                                (nextHeader.offset - draggedItem.offset - draggedSize).toFloat()
                                            )
                                        }
                                        dragOffset = clampedOffset
                                        // The target is whichever other annotation row contains
                                        // the dragged row's translated center. Example: offset
                                        // 200, size 80 and dragOffset 50 give a center of 290,
                                        // which falls inside a row spanning 280 to 360.
                                        val draggedCenter = draggedItem.offset + draggedSize / 2 + dragOffset.roundToInt()
                                        val targetItem = visibleItems.firstOrNull {
                                            it.key != draggingItemKey && it.key is Long &&
                                                draggedCenter in it.offset..(it.offset + it.size)
                                        }
                                        if (targetItem != null) {
                                            val targetKey = targetItem.key as Long
                                            // The dragged and target itemIds are passed out. The
                                            // caller performs the reorder, which moves this row's
                                            // layout slot on a later layout pass.
                                            onMoveAnnotation(draggingItemKey!! as Long, targetKey)
                                            // After the move the item's layout slot shifts by one
                                            // row. Shifting both offsets by the target row's
                                            // height in the opposite direction keeps it under the
                                            // finger. An item moving up gets a positive shift, and
                                            // an item moving down gets a negative one.
                                            val shift = (targetItem.size * if (draggedItem.offset > targetItem.offset) 1 else -1).toFloat()
                                            fingerDragOffset += shift
                                            dragOffset += shift
                                        }
                                    }
                                }
                            }
                        } else {
                            Modifier
                        }
                        Column(
                            modifier = if (isDragging) {
                                // The dragged row is drawn above its neighbours with a shadow and
                                // follows dragOffset. Every other row uses animateItem, so it
                                // slides into its new slot when the order changes.
                                Modifier.zIndex(1f).graphicsLayer {
                                    translationY = dragOffset
                                    shadowElevation = 8.dp.toPx()
                                }
                            } else {
                                Modifier.animateItem()
                            }
                        ) {
                            var isRemoving by remember { mutableStateOf(false) }
                            // A swipe counts as a dismissal only past half of the row's width.
                            val dismissState = rememberSwipeToDismissBoxState(positionalThreshold = { it * 0.5f })
                            val animationDuration = 300
                            // Removes the item once it has been swiped away completely.
                            LaunchedEffect(dismissState.currentValue, dismissState.progress) {
                                if (dismissState.currentValue == SwipeToDismissBoxValue.EndToStart &&
                                    dismissState.progress == 1f
                                ) {
                                    isRemoving = true
                                    // The wait matches the 300 ms shrink tween, so the delete
                                    // callback fires after the row has collapsed.
                                    delay(animationDuration.toLong())
                                    onDeleteConfirmed(listItem)
                                }
                            }
                            // The row shrinks toward its top edge while fading, so the rows below
                            // move up smoothly.
                            AnimatedVisibility(
                                visible = !isRemoving,
                                exit = shrinkVertically(
                                    animationSpec = tween(durationMillis = animationDuration),
                                    shrinkTowards = Alignment.Top,
                                ) + fadeOut(),
                            ) {
                                SwipeToDismissBox(
                                    state = dismissState,
                                    backgroundContent = {
                                        if (itemEditableForSwipe) {
                                            SwipeDeleteBackground(
                                                dismissState.dismissDirection,
                                                colors.deleteBackgroundColor.toArgb(),
                                                config.annotationsDeleteIcon,
                                                SwipeDeleteBackgroundStyling(dimens.itemPadding, dimens.itemPadding),
                                                Modifier.fillMaxSize(),
                                                colors.deleteIconColor,
                                            )
                                        }
                                    },
                                    enableDismissFromStartToEnd = false,
                                    enableDismissFromEndToStart = itemEditableForSwipe,
                                ) {
                                    val itemStyling = getAnnotationListItemStyling(config, colors)
                                    val dragHandleVisible = state.isDragHandleVisible(itemIndex)
                                    AnnotationListItem(
                                        listItem,
                                        itemEditableAndEditing,
                                        dragHandleVisible,
                                        itemStyling,
                                        dimens,
                                        Modifier.fillMaxSize().clickable {
                                            // Taps are ignored in edit mode, so touches there go
                                            // to swiping and dragging rather than opening the
                                            // annotation.
                                            if (!state.isEditing) {
                                                onItemClick(listItem)
                                            }
                                        },
                                        dragHandleModifier,
                                    )
                                }
                            }
                            // The divider sits outside the AnimatedVisibility, so it stays until
                            // the caller removes the item from state.
                            HorizontalDivider()
                        }
                    }
                }
                // The footer is the last lazy item, so it scrolls with the list instead of staying
                // pinned.
                item {
                    androidx.compose.animation.AnimatedVisibility(visible = state.isAnnotationListFooterVisible) {
                        AnnotationListFooter(
                            state.isLoadingAnnotations,
                            state.annotationsCount,
                            colors.textColor.toArgb(),
                            dimens.footerPadding,
                            getAnnotationListItemStyling(config, colors),
                            Modifier.fillMaxWidth().debugTestTag("Annotations List Footer"),
                        )
                    }
                }
            }

            // The empty-list message is centred over the list area rather than placed inside it.
            androidx.compose.animation.AnimatedVisibility(
                visible = state.isEmptyAnnotationFooterVisible,
                modifier = Modifier.align(Alignment.Center),
            ) {
                Text(
                    stringResource(R.string.pspdf__no_annotations),
                    fontFamily = FontFamily(config.labelFontTypeface),
                    style = TextStyle(color = colors.textColor),
                )
            }
            androidx.compose.animation.AnimatedVisibility(
                visible = showDelayedSpinner,
                modifier = Modifier.align(Alignment.Center),
            ) {
                CircularProgressIndicator()
            }
        }

        AnimatedVisibility(visible = state.isAnnotationListBottomBarVisible) {
            // Bottom bar actions are enabled only when the list has items and no drag is in
            // progress. Its delete action opens the confirm dialog instead of deleting directly.
            AnnotationListBottomBar(
                getAnnotationListBottomBarStyling(config, state.isEditing, colors),
                listItems.isNotEmpty() && draggingItemKey == null,
                onClose,
                { showDeleteDialog = true },
                dimens,
                Modifier.fillMaxWidth(),
            )
        }
        // Confirming calls onDeleteAll and then closes the dialog. Dismissing or cancelling only
        // closes it.
        AnimatedVisibility(visible = showDeleteDialog) {
            DeleteDialog(
                backgroundColor = colors.backgroundColor,
                onConfirm = {
                    onDeleteAll()
                    showDeleteDialog = false
                },
                onDismiss = { showDeleteDialog = false },
                textColor = colors.textColor,
            )
        }
    }
}

/**
 * An alert dialog that asks for confirmation before clearing all annotations, with themed
 * background and text colours.
 */
@Composable
fun DeleteDialog(
    modifier: Modifier = Modifier,
    backgroundColor: Color,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    textColor: Color
) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                modifier = Modifier.debugTestTag("Clear All Annotations Dialog Button"),
                colors = ButtonDefaults.textButtonColors(contentColor = textColor),
            ) {
                // Button labels are uppercased with Locale.ROOT, so their casing does not depend
                // on the device's default locale.
                Text(LocalizationUtils.getString(context, R.string.pspdf__clear_annotations).uppercase(Locale.ROOT))
            }
        },
        modifier = modifier,
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(contentColor = textColor),
            ) {
                Text(LocalizationUtils.getString(context, R.string.pspdf__cancel).uppercase(Locale.ROOT))
            }
        },
        text = {
            Text(
                LocalizationUtils.getString(context, R.string.pspdf__clear_annotations_confirm),
                style = MaterialTheme.typography.bodyLarge.copy(color = textColor),
            )
        },
        containerColor = backgroundColor,
    )
}

/**
 * Preview state holding one header for page index 2 followed by a line and a stamp annotation. It
 * renders as a single group under the header "page 3".
 */
@Preview(showBackground = true)
@Composable
fun AnnotationsListComposablePreview() {
    val line = LineAnnotation(
        2, PointF(100f, 100f), PointF(500f, 500f)
    )
    val stamp = StampAnnotation(
        2,
        RectF(100f, 400f, 500f, 100f),
        "Stamp with custom AP stream"
    )
    val list = listOf(
        ListItem.PageHeaderListItem(2),
        ListItem.AnnotationListItem(line, true),
        ListItem.AnnotationListItem(stamp, true)
    )
    val state = AnnotationsListState(
        OutlineViewThemeConfiguration(LocalContext.current),
        list
    )
    AnnotationsListComposable(state, {}, {}, { _, _ -> }, {}, {}, Modifier.fillMaxSize())
}

/**
 * Walks the flat list once. Each page header closes the current group and starts a new one, and
 * every other item joins the open group. Items before the first header fall under page -1, and a
 * header with no items after it produces no group. Example: [H0, A, B, H1, H2, C] becomes [(0, [A,
 * B]), (2, [C])].
 */
private fun groupAnnotationsByPage(
    annotationListItems: List<ListItem>
): List<Pair<Int, List<ListItem>>> {
    val pages = mutableListOf<Pair<Int, List<ListItem>>>()
    var pageItems = mutableListOf<ListItem>()
    var currentPage = -1
    
    for (item in annotationListItems) {
        when (item) {
            is ListItem.PageHeaderListItem -> {
                if (pageItems.isNotEmpty()) {
                    // The group is stored as a read-only copy, and a new mutable list is started
                    // for the next page.
                    pages.add(currentPage to pageItems.toList())
                }
                currentPage = item.pageIndex
                pageItems = mutableListOf()
            }
            else -> pageItems.add(item)
        }
    }
    
    // The final group is not followed by a header, so it is added here after the loop ends.
    if (pageItems.isNotEmpty()) {
        pages.add(currentPage to pageItems.toList())
    }
    return pages
}
