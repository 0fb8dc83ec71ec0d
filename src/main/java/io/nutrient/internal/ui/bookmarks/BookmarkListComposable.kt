/*
 * Shows a document's bookmarks as a Compose list with a bottom bar, a centered rename dialog and
 * an empty-list label, all read from a BookmarkListState. Changes are reported back through
 * callbacks. In edit mode a row can be swiped end-to-start to delete it: it shrinks and fades for
 * 300 ms, and then onDeleteBookmark runs. Rows can also be dragged to reorder them. Only the
 * dragged row's index and pixel offset are held locally, and each swap is reported through
 * onMoveBookmark. After each swap the code treats the dragged row as already sitting at the target
 * index. A preview renders a one-bookmark state with no-op callbacks.
 */
package io.nutrient.internal.ui.bookmarks

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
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
import androidx.compose.ui.zIndex
import com.pspdfkit.R
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.bookmarks.BookmarkListState
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.utilities.LocalizationUtils
import io.nutrient.internal.ui.utils.touch.SwipeDeleteBackground
import io.nutrient.internal.ui.utils.touch.SwipeDeleteBackgroundStyling
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Draws nothing but the scroll effect when state.themeConfiguration is null. The effect is
 * registered before the early return, so it still runs in that case. listState defaults to a
 * remembered state, and a caller can pass its own to share scroll position.
 */
@Composable
internal fun BookmarkListComposable(
    modifier: Modifier,
    state: BookmarkListState,
    isEditing: Boolean,
    onAddBookmark: () -> Unit,
    onEditClick: () -> Unit,
    onBookmarkClick: (Bookmark) -> Unit,
    onRenameConfirmed: (Bookmark, String) -> Unit,
    onDeleteBookmark: (Bookmark) -> Unit,
    canDeleteBookmark: (Bookmark) -> Boolean,
    canAddBookmark: () -> Boolean,
    onRenameDismissed: () -> Unit,
    onRenameClick: (Bookmark) -> Unit,
    onItemAction: () -> Unit,
    onMoveBookmark: (Int, Int) -> Unit,
    listState: LazyListState = rememberLazyListState()
) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    // Paddings and sizes for rows and the bottom bar, derived from the context and the current
    // screen density.
    val values = BookmarkListValues(context, LocalDensity.current)

    // If the added bookmark is not in this list, indexOf gives -1 and the clamp in the effect
    // below scrolls to the top instead of failing.
    val bookmarks = state.bookmarks
    // The bookmark just added comes into view, where its row is highlighted: that ends the add.
    LaunchedEffect(state.addedBookmark) { if (state.isBookmarkAdded) listState.scrollToItem(maxOf(0, bookmarks.indexOf(state.addedBookmark))) }
    // Colors come from the theme's outline scheme, while icons and typefaces come from
    // themeConfig.
    val themeConfig = state.themeConfiguration ?: return
    val colors = NutrientTheme.colorScheme.outline
    // -1 means no drag is in progress. Otherwise this is the dragged row's current position in
    // bookmarks, and it is moved to the target index after each swap.
    var draggingItemIndex by remember { mutableIntStateOf(-1) }
    // Vertical pixels by which the dragged row is drawn away from its laid-out slot.
    var dragOffset by remember { mutableFloatStateOf(0f) }
    val view = LocalView.current

    Column(modifier = modifier.background(colors.backgroundColor)) {
        // weight(1f) gives the list area all the height left over after the bottom bar.
        Box(modifier = Modifier.fillMaxSize().weight(1f)) {
            val reorderableModifier = if (isEditing) {
                // Keeps parent views from taking over the touch stream while the list is being edited.
                Modifier.pointerInput(Unit) {
                    awaitEachGesture {
                        awaitFirstDown()
                        // The first press is only awaited, not consumed, so the row handlers below
                        // still receive the same gesture.
                        view.parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
            } else {
                Modifier
            }

            // Rows are keyed by uuid, so each row's remembered swipe and removal state follows its
            // bookmark when rows are reordered or deleted.
            LazyColumn(modifier = Modifier.fillMaxSize().then(reorderableModifier), state = listState) {
                items(
                    count = bookmarks.size,
                    key = { bookmarks[it].uuid }
                ) { index ->
                    val bookmark = bookmarks.getOrNull(index) ?: return@items
                    val isDragging = draggingItemIndex == index
                    // The drag detector below is keyed only by uuid, so it is not restarted when
                    // the row moves. This updated state lets onDragStart read the row's present
                    // index rather than the one it was created with.
                    val currentIndex by rememberUpdatedState(index)

                    // Dragging needs edit mode and at least two bookmarks. Otherwise no gesture
                    // detector is attached to the handle.
                    val dragHandleModifier = if (isEditing && bookmarks.size > 1) {
                        Modifier.pointerInput(bookmark.uuid) {
                            detectDragGestures(
                                onDragStart = {
                                    draggingItemIndex = currentIndex
                                    dragOffset = 0f
                                },
                                onDragEnd = {
                                    draggingItemIndex = -1
                                    dragOffset = 0f
                                },
                                onDragCancel = {
                                    draggingItemIndex = -1
                                    dragOffset = 0f
                                },
                                onDrag = { change, dragAmount ->
                                    change.consume()
                                    dragOffset += dragAmount.y
                                    val draggedItem = listState.layoutInfo.visibleItemsInfo
                                        .firstOrNull { it.index == draggingItemIndex }
                                    if (draggedItem != null) {
                                        // Position of the dragged row's center within the
                                        // viewport. For example, offset 200, size 100 and
                                        // dragOffset 70 give 200 + 50 + 70 = 320.
                                        val draggedCenter =
                                            draggedItem.offset + draggedItem.size / 2 + dragOffset.roundToInt()
                                        // Swap with the visible item the dragged item's center is currently over.
                                        val targetItem = listState.layoutInfo.visibleItemsInfo.firstOrNull {
                                            // The range includes both ends, so a center exactly on
                                            // the border between two rows matches the earlier one
                                            // in visible order.
                                            it.index != draggingItemIndex &&
                                                draggedCenter in it.offset..(it.offset + it.size)
                                        }
                                        if (targetItem != null) {
                                            // A fast drag can land several rows away, and the move
                                            // is then reported in one call from the old index to
                                            // the new one.
                                            onMoveBookmark(draggingItemIndex, targetItem.index)
                                            // Once the row takes its new slot, the offset is
                                            // corrected so it stays under the finger. For example,
                                            // moving from 2 to 3 with a size of 100 turns a
                                            // dragOffset of 70 into 70 + (2 - 3) * 100 = -30. The
                                            // dragged row's own size is used for this correction.
                                            dragOffset += (draggingItemIndex - targetItem.index) * draggedItem.size
                                            draggingItemIndex = targetItem.index
                                        }
                                    }
                                }
                            )
                        }
                    } else {
                        Modifier
                    }

                    // The dragged row is drawn above its neighbours, shifted by dragOffset and
                    // given a shadow. Every other row uses animateItem so it slides into its new
                    // slot.
                    val itemModifier = if (isDragging) {
                        Modifier.zIndex(1f).graphicsLayer {
                            translationY = dragOffset
                            shadowElevation = 8.dp.toPx()
                        }
                    } else {
                        Modifier.animateItem()
                    }

                    Column(modifier = itemModifier) {
                        var isRemoving by remember { mutableStateOf(false) }
                        val canDelete = canDeleteBookmark(bookmark)
                        // A swipe only settles as dismissed once it passes half the row's width.
                        val dismissState = rememberSwipeToDismissBoxState(positionalThreshold = { it * 0.5f })
                        // The same duration sets both the shrink animation and the delay before
                        // deletion, so the bookmark is removed only after the row has collapsed.
                        val animationDuration = 300

                        // Once fully swiped away, let the exit animation run before deleting the bookmark.
                        LaunchedEffect(dismissState.currentValue, dismissState.progress) {
                            // The effect restarts whenever the value or the progress changes, and
                            // deletes only once the swipe has fully settled at end-to-start. A row
                            // that cannot be deleted can still be swiped in edit mode, but that
                            // swipe never deletes it.
                            if (dismissState.currentValue == SwipeToDismissBoxValue.EndToStart &&
                                dismissState.progress == 1f &&
                                canDelete
                            ) {
                                // Hides the row content through the AnimatedVisibility below.
                                isRemoving = true
                                delay(animationDuration.toLong())
                                onDeleteBookmark(bookmark)
                            }
                        }

                        AnimatedVisibility(
                            visible = !isRemoving,
                            exit = shrinkVertically(animationSpec = tween(durationMillis = animationDuration)) +
                                fadeOut()
                        ) {
                            SwipeToDismissBox(
                                state = dismissState,
                                backgroundContent = {
                                    if (isEditing) {
                                        // Only a deletable row shows the delete color and icon
                                        // behind it. Any other row shows a plain box in the list
                                        // background color.
                                        if (canDelete) {
                                            SwipeDeleteBackground(
                                                dismissState.dismissDirection,
                                                colors.deleteBackgroundColor.toArgb(),
                                                themeConfig.bookmarksDeleteIcon,
                                                SwipeDeleteBackgroundStyling(
                                                    values.itemHorizontalPadding,
                                                    values.itemVerticalPadding
                                                ),
                                                Modifier.fillMaxSize(),
                                                colors.deleteIconColor
                                            )
                                        } else {
                                            Box(
                                                Modifier
                                                    .fillMaxSize()
                                                    .background(colors.backgroundColor)
                                            )
                                        }
                                    }
                                },
                                enableDismissFromStartToEnd = false,
                                enableDismissFromEndToStart = isEditing
                            ) {
                                val isDraggable = isEditing && bookmarks.size > 1
                                val styling = getBookmarkListItemStyling(themeConfig, colors)
                                val addedBookmark = state.addedBookmark
                                // A row is highlighted while it is the just-added bookmark and the
                                // added flag is set. It is also highlighted whenever it is the
                                // only bookmark.
                                val isHighlighted =
                                    (addedBookmark?.uuid == bookmark.uuid && state.isBookmarkAdded) ||
                                        bookmarks.size == 1
                                BookmarkListItem(
                                    bookmark,
                                    state,
                                    styling,
                                    isEditing,
                                    isDraggable,
                                    isHighlighted,
                                    onItemAction,
                                    values,
                                    Modifier.fillMaxSize().clickable {
                                        // In edit mode a tap opens renaming only if renaming is
                                        // enabled; otherwise the tap does nothing. Outside edit
                                        // mode a tap opens the bookmark.
                                        if (isEditing) {
                                            if (state.bookmarkRenamingEnabled) {
                                                onRenameClick(bookmark)
                                            }
                                        } else {
                                            onBookmarkClick(bookmark)
                                        }
                                    },
                                    dragHandleModifier
                                )
                            }
                        }
                        // The divider sits outside the AnimatedVisibility. It therefore stays
                        // visible while the row collapses and goes away only when the bookmark
                        // leaves the list.
                        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                    }
                }
            }

            // Shown centered over the list for as long as state.shouldShowRenameDialog is true.
            androidx.compose.animation.AnimatedVisibility(
                visible = state.shouldShowRenameDialog,
                modifier = Modifier.align(Alignment.Center)
            ) {
                val title = LocalizationUtils.getString(context, R.string.pspdf__name)
                // The input is prefilled with the clicked bookmark's name, or left empty when no
                // bookmark was clicked.
                val hint = state.clickedBookmark?.name ?: ""
                val ok = LocalizationUtils.getString(context, R.string.pspdf__ok)
                val cancel = LocalizationUtils.getString(context, R.string.pspdf__cancel)
                DialogWithTextInput(
                    title,
                    hint,
                    ok,
                    cancel,
                    { text ->
                        onRenameDismissed()
                        // onRenameDismissed runs first, and then the rename is confirmed with
                        // whatever clickedBookmark the state holds at that moment. Nothing is
                        // confirmed if it is null. Both remaining callbacks passed to the dialog
                        // only dismiss it.
                        state.clickedBookmark?.let { onRenameConfirmed(it, text) }
                    },
                    onRenameDismissed,
                    onRenameDismissed
                )
            }

            // The empty-list label fades in when the last bookmark is removed, and fades out when
            // one is added.
            androidx.compose.animation.AnimatedVisibility(
                visible = bookmarks.isEmpty(),
                modifier = Modifier.align(Alignment.Center)
            ) {
                // Show the no bookmark string.
                Text(
                    text = stringResource(R.string.pspdf__no_bookmarks),
                    fontFamily = FontFamily(themeConfig.labelFontTypeface),
                    style = TextStyle(color = colors.textColor)
                )
            }
        }

        // The add action is enabled only when canAddBookmark() returns true and no add is in
        // progress. The edit action needs a non-empty list and no ongoing drag.
        BookmarkListBottomBar(
            getBookmarkListBottomBarStyling(themeConfig, isEditing, colors),
            {
                onAddBookmark()
                // Bring the newly added bookmark into view.
                coroutineScope.launch {
                    // Reads the added bookmark when the coroutine starts, but looks it up in the
                    // bookmarks list captured by this composition. If the new bookmark is not in
                    // that list, indexOf gives -1 and no scroll happens here.
                    val addedBookmark = state.addedBookmark
                    if (addedBookmark != null) {
                        val addedIndex = bookmarks.indexOf(addedBookmark)
                        // Index 0 is skipped because that row is already at the top.
                        if (addedIndex != -1 && addedIndex > 0) {
                            listState.animateScrollToItem(addedIndex)
                        }
                    }
                }
            },
            onEditClick,
            canAddBookmark() && !state.isAddingBookmark,
            state.bookmarkAddingEnabled,
            bookmarks.isNotEmpty() && draggingItemIndex == -1,
            state.bookmarkEditingEnabled,
            state.isAddingBookmark,
            values,
            Modifier.fillMaxWidth()
        )
    }
}

/**
 * Builds a state with one bookmark and no editing. Its single row therefore renders highlighted,
 * and no drag detector is attached to it.
 */
@Preview
@Composable
fun BookmarkListComposablePreview() {

    val state = BookmarkListState(
        OutlineViewThemeConfiguration(LocalContext.current),
        listOf(
            Bookmark(
                "A bookmark",
                "A name",
                1
            )
        ),
        1,
        null,
        false,
        false,
        false,
        false,
        LinkedHashSet(),
        false,
        null,
        false
    )

    // No listState is passed, so the default remembered one is used.
    BookmarkListComposable(
        Modifier.fillMaxSize(),
        state,
        false,
        onAddBookmark = {},
        onEditClick = {},
        onBookmarkClick = {},
        onRenameConfirmed = { _, _ ->

        },
        onDeleteBookmark = {

        },
        canDeleteBookmark = {
            true
        },
        canAddBookmark = { true },
        onRenameDismissed = { },
        onRenameClick = {

        },
        onItemAction = { },
        onMoveBookmark = { _, _ ->

        }
    )
}
