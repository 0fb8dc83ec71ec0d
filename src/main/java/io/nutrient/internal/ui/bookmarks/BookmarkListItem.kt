/*
 * Renders one bookmark row from the list state and the per-row flags. Two coroutines are tied to
 * the row's composition: one plays the highlight fade and then reports back, the other loads the
 * page thumbnail through the state's metadata resolver. The title falls back to the page text when
 * the bookmark has no name. The second line falls back to it when page labels are off, there is no
 * resolver or there is no label. Sizes come from the shared values object and are turned into
 * pixels only where the resolver needs a bitmap size.
 */
package io.nutrient.internal.ui.bookmarks

import androidx.compose.animation.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.pspdfkit.R
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.internal.bookmarks.BookmarkListState

/**
 * A row of the bookmark list: the page's picture, the bookmark's name (or its page) with the page
 * label beneath, and the drag handle while it can be dragged. A highlighted row fades from the
 * accent colour to its background, then reports [onItemAction].
 */
@Composable
internal fun BookmarkListItem(
    bookmark: Bookmark,
    state: BookmarkListState,
    styling: BookmarkListItemStyling,
    isEditing: Boolean,
    isDraggable: Boolean,
    isHighlighted: Boolean,
    onItemAction: () -> Unit,
    values: BookmarkListValues,
    modifier: Modifier,
    dragHandleModifier: Modifier,
) {
    // With no resolver the row still renders, with the page text as label and an empty picture
    // box.
    val resolver = state.bookmarkMetadataResolver
    // Shown page numbers are one-based, so page index 0 reads as page 1.
    val pageText = stringResource(R.string.pspdf__page_with_number, bookmark.pageIndex + 1)
    // The resolver's label is used only when page labels are on and it returns non-null. For
    // example, a null label for index 4 shows the page 5 text.
    val label = if (state.showPageLabels) resolver?.getPageLabel(bookmark) ?: pageText else pageText
    // This is remembered without keys, so the starting colour comes from the first styling the row
    // sees, and the animation state lasts across recompositions.
    val background = remember { Animatable(Color(styling.backgroundColor)) }
    // The effect restarts whenever isHighlighted changes, and only a change to true plays the
    // flash: a snap to the accent colour, a 600 ms fade back, then onItemAction. If the flag
    // changes during the fade, the coroutine is cancelled and onItemAction is never called.
    LaunchedEffect(isHighlighted) {
        if (isHighlighted) {
            background.snapTo(Color(styling.accentColor))
            background.animateTo(Color(styling.backgroundColor), tween(durationMillis = 600))
            onItemAction()
        }
    }
    // Keyed on the page index, so a row moved to another page drops the old picture at once
    // instead of showing it until the new one loads.
    var thumbnail by remember(bookmark.pageIndex) { mutableStateOf<ImageBitmap?>(null) }
    // The resolver takes pixel sizes, so the dp sizes are converted with the current density.
    val width = with(LocalDensity.current) { values.pageImageWidth.roundToPx() }
    val height = with(LocalDensity.current) { values.pageImageHeight.roundToPx() }
    // The thumbnail reloads when the resolver or the page changes; a null resolver or a null
    // bitmap leaves the box empty.
    LaunchedEffect(resolver, bookmark.pageIndex) {
        thumbnail = resolver?.getPageThumbnail(bookmark, width, height)?.asImageBitmap()
    }
    // The current page's bookmark is told apart by the accent colour, except while editing.
    val titleColor = if (!isEditing && bookmark.pageIndex == state.currentPageIndex) styling.accentColor else styling.defaultTextColor

    // The animated colour is read here, during composition, so the row recomposes on every frame
    // of the fade.
    Row(
        modifier
            .background(background.value)
            .heightIn(min = values.itemMinHeight)
            .padding(values.itemHorizontalPadding, values.itemVerticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The box keeps its full size while the thumbnail is null, so the text does not shift when
        // the picture arrives.
        Box(Modifier.size(values.pageImageWidth, values.pageImageHeight).shadow(values.itemElevation)) {
            thumbnail?.let { Image(it, label, Modifier.fillMaxSize()) }
        }
        // Weight 1 gives the text whatever width is left after the picture and the optional
        // handle.
        Column(Modifier.weight(1f).padding(start = values.itemHorizontalPadding)) {
            Text(
                bookmark.name ?: pageText,
                color = Color(titleColor),
                fontSize = values.itemTitleFontSize,
                fontFamily = FontFamily(styling.titleFontTypeface),
            )
            Text(
                label,
                Modifier.padding(top = values.itemSmallPadding),
                color = Color(styling.defaultSubTextColor),
                fontSize = values.itemSubTitleFontSize,
                fontFamily = FontFamily(styling.bodyFontTypeface),
            )
        }
        // dragHandleModifier is applied to the icon alone, so whatever the caller puts in it
        // affects the handle and not the whole row. The icon has no content description.
        if (isDraggable) {
            Icon(
                painterResource(styling.dragHandleIcon),
                null,
                dragHandleModifier.padding(start = values.itemSmallPadding),
                tint = Color(styling.defaultTextColor),
            )
        }
    }
}
