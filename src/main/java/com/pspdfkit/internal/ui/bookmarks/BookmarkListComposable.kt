/*
 * Renders the bookmarks as a lazy column above a bottom bar, turning taps, swipes and drags into
 * calls on the callbacks passed in. Its UI state lives in remembered values: an edit flag, toggled
 * from the bar, turns on drag-to-reorder and end-to-start swipe deletion. While a row is dragged,
 * every other row reads a per-bookmark slide state to shift by one row height, and a finished drag
 * records a from and to index. An effect reads that pair, rotates the bookmark list in place and
 * resets the slide states. Leaving edit mode, from the bar or when the parent hides, reports every
 * bookmark's index through onItemMoved.
 */
package com.pspdfkit.internal.ui.bookmarks

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateIntAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FixedThreshold
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.rememberDismissState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.TextStyle
import com.pspdfkit.R
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.internal.bookmarks.BookmarkListState
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.ui.composables.DragToReorder
import com.pspdfkit.internal.ui.composables.SlideState
import com.pspdfkit.internal.ui.composables.SwipeDeleteBackground
import com.pspdfkit.internal.ui.composables.SwipeDeleteBackgroundStyling
import com.pspdfkit.internal.utilities.LocalizationUtils
import java.util.Collections
import kotlinx.coroutines.launch

/**
 * Top-level pixel height of one row, shared by every instance of the list and rewritten on each
 * composition; slide offsets and the drag helper both read it.
 */
internal var itemHeight = 0

@OptIn(ExperimentalMaterialApi::class)
@Composable
internal fun BookmarkListComposable(
    modifier: Modifier,
    state: BookmarkListState,
    onAddBookmark: () -> Unit,
    onBookmarkClick: (Bookmark) -> Unit,
    onRenameBookMark: (Bookmark, String) -> Unit,
    onDeleteConfirmed: (Bookmark) -> Unit,
    onItemMoved: (Bookmark, Int) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    // Rebuilt on each composition from the current context and density; it supplies the row
    // height, paddings and other sizes used below.
    val bookmarkListValues = BookmarkListValues(context, LocalDensity.current)
    val bookmarks: List<Bookmark> = state.bookmarks
    // With no theme configuration the function returns before any state is remembered or any UI is
    // emitted.
    val themeConfiguration = state.themeConfiguration ?: return

    val editingEnabled = remember { mutableStateOf(false) }
    val showRenameDialog = remember { mutableStateOf(false) }
    // Holds the last tapped bookmark; it stays set after the rename dialog closes and is only
    // replaced by the next tap.
    val clickedItem = remember { mutableStateOf<Bookmark?>(null) }
    // Set after an add and cleared by the row's onAnimationEnds; together with the uuid of
    // state.addedBookmark it picks which row animates in.
    val isBookmarkAdded = remember { mutableStateOf(false) }
    val listState = rememberLazyListState()
    val dragStateChanged = remember { mutableStateOf(false) }
    // -1 means no row is being dragged; each row compares its own index with this value to draw
    // itself as dragged.
    val currentDraggedState = remember { mutableIntStateOf(-1) }
    val destinationIndexState = remember { mutableIntStateOf(0) }
    // Keyed by the Bookmark objects themselves and filled only once, at first composition;
    // bookmarks missing from the map are read as NONE.
    val slideAnimations = remember {
        mutableStateMapOf(
            *bookmarks
                .associateWith { SlideState.NONE }.toList().toTypedArray()
        )
    }
    // The effect restarts each time the flag flips, but only acts when it becomes true; clearing
    // it at the end restarts the effect as a no-op, so the next drag can raise it again.
    LaunchedEffect(dragStateChanged.value) {
        if (dragStateChanged.value) {
            launch {
                if (currentDraggedState.intValue != destinationIndexState.intValue) {
                    // Moves in place inside the list held by state. The rows read it back by index
                    // on the next composition.
                    val from = currentDraggedState.intValue
                    val to = destinationIndexState.intValue
                    if (from < to) {
                        // Example: moving from 1 to 3 rotates [b, c, d] at indices 1..3 left into
                        // [c, d, b], so the dragged item lands at 3 and the others move up; moving
                        // 3 to 1 rotates right into [d, b, c]. The list must accept set through
                        // subList, or the rotation throws.
                        Collections.rotate(bookmarks.subList(from, to + 1), -1)
                    } else {
                        Collections.rotate(bookmarks.subList(to, from + 1), 1)
                    }
                    // Every slide state returns to NONE after the move, so the shifted neighbours
                    // snap back instead of staying one row off.
                    slideAnimations.putAll(
                        bookmarks
                            .associateWith { SlideState.NONE }
                    )
                }
                // Reset even when from equals to, so no row keeps the dragged look once the
                // gesture ends.
                currentDraggedState.intValue = -1
                dragStateChanged.value = false
            }
        }
    }

    with(LocalDensity.current) {
        // Converts the dp height to whole pixels for the current density; for example 48dp at
        // density 2.0 gives 96.
        itemHeight = bookmarkListValues.bookmarkItemHeight.toPx().toInt()
    }

    // Keyed on parent visibility, so it runs on every change but only does work when the parent
    // becomes hidden.
    LaunchedEffect(state.isParentVisible) {
        if (!state.isParentVisible) {
            // Reset edit mode when the parent view is not visible
            if (editingEnabled.value) {
                // Same reporting as leaving edit mode from the bar, so the order left by drags
                // reaches the caller before editing is switched off.
                bookmarks.forEachIndexed { index, bookmark ->
                    onItemMoved(bookmark, index)
                }
            }
            editingEnabled.value = false
        }
    }
    Column(
        modifier = modifier
            .background(Color(themeConfiguration.backgroundColor), RectangleShape)
    ) {
        // The weight gives the list all height left after the bottom bar, which keeps the bar
        // pinned below it.
        Box(modifier = Modifier.fillMaxSize().weight(1f)) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = listState
            ) {
                // Rows are generated by count and each one looks up its bookmark by position.
                this.items(
                    bookmarks.size
                ) { index ->

                    val item = bookmarks.getOrNull(index) ?: return@items
                    val slideAnimation = slideAnimations[item] ?: SlideState.NONE
                    // Example: with itemHeight 96, UP draws the row 96 px higher and DOWN 96 px
                    // lower, making room for the dragged row; the change is animated.
                    val verticalOffset = when (slideAnimation) {
                        SlideState.UP -> -itemHeight
                        SlideState.DOWN -> itemHeight
                        SlideState.NONE -> 0
                    }
                    val animateDpAsState = animateIntAsState(verticalOffset)
                    // Compared by position, so after a rotation the flag follows whichever
                    // bookmark now sits at the dragged index.
                    val isDragging = currentDraggedState.intValue == index
                    // State remembered inside, such as the dismiss state, is tied to the bookmark
                    // instead of the slot, so it moves with the bookmark when the list is
                    // reordered.
                    key(item) {
                        val appliedOffset = if (editingEnabled.value) {
                            // Only in edit mode: the drag helper writes slide states for rows
                            // passed over, records the start index and, on drop, stores from and
                            // to and raises the flag for the move effect. Outside edit mode rows
                            // get no drag handling and no offset.
                            DragToReorder.dragToReorder(
                                modifier = Modifier,
                                key = item,
                                items = bookmarks,
                                itemHeight = itemHeight,
                                isDraggedOver = { s, ss ->
                                    slideAnimations[s] = ss
                                },
                                onDragStart = { c ->
                                    currentDraggedState.intValue = c
                                },
                                onItemMoved = { from, to ->
                                    dragStateChanged.value = true
                                    currentDraggedState.intValue = from
                                    destinationIndexState.intValue = to
                                }
                            ).offset {
                                IntOffset(0, animateDpAsState.value)
                            }
                        } else {
                            Modifier
                        }
                        val itemModifier = DragToReorder.indicateAsDragged(appliedOffset, isDragging)
                        Column(
                            modifier = itemModifier
                        ) {
                            // Returns true for every target so a swipe always settles; only
                            // DismissedToStart calls onDeleteConfirmed, and removing the bookmark
                            // from state is left to that callback.
                            val dismissState =
                                rememberDismissState(
                                    confirmStateChange = {
                                        if (it == DismissValue.DismissedToStart) {
                                            onDeleteConfirmed(item)
                                        }
                                        true
                                    }
                                )

                            // The empty direction set outside edit mode disables swiping; the
                            // fixed threshold is half the screen width, so on a 400dp-wide screen
                            // a row must be dragged 200dp to count as dismissed.
                            SwipeToDismiss(
                                state = dismissState,
                                modifier = Modifier,
                                directions = if (editingEnabled.value) setOf(DismissDirection.EndToStart) else emptySet(),
                                dismissThresholds = {
                                    FixedThreshold(configuration.screenWidthDp.dp / 2)
                                },
                                background = { // this: RowScope
                                    if (editingEnabled.value) {
                                        // Drawn behind the row only in edit mode, at the same
                                        // height as a row so it lines up with the content being
                                        // swiped.
                                        SwipeDeleteBackground(
                                            direction = dismissState.dismissDirection,
                                            backgroundColor = themeConfiguration.bookmarksDeleteBackgroundColor,
                                            deleteIconRes = themeConfiguration.bookmarksDeleteIcon,
                                            bookmarksInBottomSheetStyling = SwipeDeleteBackgroundStyling(
                                                itemHorizontalPadding = bookmarkListValues.itemHorizontalPadding,
                                                itemVerticalPadding = bookmarkListValues.itemVerticalPadding,
                                                shape = null
                                            ),
                                            modifier = Modifier
                                                .height(bookmarkListValues.bookmarkItemHeight)
                                                .then(Modifier.fillMaxWidth())
                                        )
                                    }
                                },
                                dismissContent = {
                                    val isInEditMode = editingEnabled.value
                                    val bookmarkListItemStyling = getBookmarkListItemStyling(themeConfiguration)
                                    val animate = (state.addedBookmark?.uuid == item.uuid && isBookmarkAdded.value) || bookmarks.size == 1
                                    val clickableModifier = Modifier
                                        .fillMaxSize()
                                        .clickable {
                                            // Stored before branching so the rename dialog can
                                            // prefill and rename this bookmark; in edit mode a tap
                                            // opens the dialog only when renaming is enabled,
                                            // otherwise it is passed to onBookmarkClick.
                                            clickedItem.value = item
                                            if (editingEnabled.value) {
                                                if (state.bookmarkRenamingEnabled) {
                                                    showRenameDialog.value = true
                                                }
                                            } else {
                                                onBookmarkClick(item)
                                            }
                                        }
                                    BookmarkListItem(
                                        bookmark = item,
                                        state = state,
                                        bookmarkListItemStyling = bookmarkListItemStyling,
                                        isInEditMode = isInEditMode,
                                        animate = animate,
                                        onAnimationEnds = {
                                            isBookmarkAdded.value = false
                                        },
                                        bookmarkListValues = bookmarkListValues,
                                        clickableModifier = clickableModifier
                                    )
                                }
                            )

                            Divider()
                        }
                    }
                }
            }
            // Centred over the list; it is prefilled with the tapped bookmark's name, or empty
            // text when none was tapped, and confirming closes it and passes the entered text with
            // that bookmark to onRenameBookMark.
            AnimatedVisibility(
                visible = showRenameDialog.value,
                modifier = Modifier.align(Alignment.Center)
            ) {
                DialogWithTextInput(
                    title = LocalizationUtils.getString(context, R.string.pspdf__name),
                    currentValue = clickedItem.value?.name ?: "",
                    positiveButtonText = LocalizationUtils.getString(context, R.string.pspdf__ok),
                    negativeButtonText = LocalizationUtils.getString(context, R.string.pspdf__cancel),
                    onPositiveButtonClick = {
                        showRenameDialog.value = false
                        clickedItem.value?.let { bookmark ->
                            onRenameBookMark(bookmark, it)
                        }
                    },
                    onNegativeButtonClick = {
                        showRenameDialog.value = false
                    },
                    onDismiss = {
                        showRenameDialog.value = false
                    }
                )
            }

            AnimatedVisibility(
                visible = bookmarks.isEmpty(),
                modifier = Modifier.align(Alignment.Center)
            ) {
                // Edit mode is switched off whenever the empty message is composed, so an emptied
                // list leaves editing.
                editingEnabled.value = false
                Text(
                    text = stringResource(R.string.pspdf__no_bookmarks),
                    style = TextStyle(
                        color = Color(
                            themeConfiguration.defaultTextColor
                        )
                    )
                )
            }
        }

        // Leaving edit mode reports each bookmark's current index through onItemMoved, so the
        // order left by the drags is passed on.
        BookmarkListBottomBar(
            bookmarkListBottomBarStyling = getBookmarkListBottomBarStyling(
                themeConfiguration,
                editingEnabled.value
            ),
            onAddBookmark = {
                onAddBookmark()
                coroutineScope.launch {
                    // onAddBookmark has already run at this point; if state holds an added
                    // bookmark, its row is marked to animate and its position is looked up.
                    val indexOf = state.addedBookmark?.let { addedBookmark ->
                        isBookmarkAdded.value = true
                        bookmarks.indexOf(addedBookmark)
                    } ?: -1
                    // Scrolls only when the bookmark is found past the first row; for example
                    // index 5 scrolls so row 5 comes into view, while index 0 or a missing
                    // bookmark leaves the list where it is.
                    if (indexOf != -1 && indexOf > 0) {
                        listState.animateScrollToItem(indexOf)
                    }
                }
            },
            onEditingChanged = {
                editingEnabled.value = !editingEnabled.value
                if (!editingEnabled.value) {
                    // save and update the latest status of the drag
                    bookmarks.forEachIndexed { index, bookmark ->
                        onItemMoved(bookmark, index)
                    }
                }
            },
            isEditEnabled = bookmarks.isNotEmpty(),
            isAddEnabled = state.addButtonEnabled,
            isEditing = state.bookmarkEditingEnabled,
            bookmarkListValues = bookmarkListValues,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Previews a single bookmark with callbacks that do nothing; isParentVisible is false, so the
 * visibility effect runs at once, but with editing already off it only clears the flag.
 */
@Preview
@Composable
internal fun BookmarkListComposablePreview() {
    val item1 = Bookmark("A bookmark", "A name", 1)
    val state = BookmarkListState(
        themeConfiguration = OutlineViewThemeConfiguration(LocalContext.current),
        bookmarks = listOf(item1),
        totalPageCount = 1,
        addedBookmark = null,
        addButtonEnabled = false,
        isH5Converter = false,
        bookmarkEditingEnabled = false,
        bookmarkRenamingEnabled = false,
        debouncingStates = mutableSetOf(),
        isParentVisible = false,
        null
    )

    BookmarkListComposable(
        modifier = Modifier.fillMaxSize(),
        state = state,
        onAddBookmark = {
        },
        onBookmarkClick = {
        },
        onRenameBookMark = { a, b ->
        },
        onDeleteConfirmed = {
        },
        onItemMoved = { a, b ->
        }
    )
}
