/*
 * Renders one entry of the annotation list from a ListItem, which provides the icon drawable,
 * title and info text for the current context. Colours and typefaces come from
 * AnnotationListItemStyling, sizes and padding from AnnotationListValues. The caller decides
 * selection, drag-handle visibility and the modifiers that carry any gestures.
 */
package com.pspdfkit.internal.ui.annotations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.core.graphics.drawable.toBitmap
import com.pspdfkit.internal.annotations.AnnotationListValues
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.outline.annotations.ListItem

/**
 * One row of the annotation list: a full-width background box, then a row with the annotation's
 * icon, a spacer, a title and info column and, at the far end, a drag handle whose visibility
 * animates. The drag handle's modifier is placed on its icon alone.
 */
@Composable
internal fun AnnotationListItem(
    item: ListItem,
    selected: Boolean,
    showDragHandle: Boolean,
    stylingParams: AnnotationListItemStyling,
    valueBundle: AnnotationListValues,
    listItemModifier: Modifier,
    dragHandleModifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    // The caller's modifier comes first, so whatever it adds (size, clicks, drag state) applies to
    // the outside of the full-width background.
    Box(listItemModifier.fillMaxWidth().background(Color(stylingParams.backgroundColor))) {
        Row(
            Modifier.fillMaxSize().padding(valueBundle.itemPadding),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives this inner row all the width the drag handle leaves, so a long
            // title is clipped or wrapped here instead of pushing the handle out.
            Row(Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
                // Without an annotation no icon is drawn, but the spacer below still is, so the
                // text is indented by itemPadding either way.
                if (item.annotation != null) {
                    item.getIconDrawable(context, stylingParams.defaultTextColor)?.toBitmap()?.let {
                        // A null drawable or bitmap draws nothing. Color.Unspecified stops Icon
                        // from applying its default tint, so the bitmap keeps its own colours.
                        Icon(BitmapPainter(it.asImageBitmap()), null, tint = Color.Unspecified)
                    }
                }
                Spacer(Modifier.width(valueBundle.itemPadding))
                Column {
                    // A null title or null info skips its text. The title is held to one line,
                    // while the info may wrap.
                    item.getTitle(context)?.let {
                        Text(
                            it,
                            fontFamily = FontFamily(stylingParams.titleFontTypeface),
                            maxLines = 1,
                            style = TextStyle(color = Color(stylingParams.defaultTextColor), fontSize = valueBundle.itemTextSize),
                        )
                    }
                    item.getInfo(context)?.let {
                        Text(
                            it,
                            fontFamily = FontFamily(stylingParams.bodyFontTypeface),
                            style = TextStyle(color = Color(stylingParams.defaultInfoTextColor), fontSize = valueBundle.itemTextSize),
                        )
                    }
                }
            }
            // The handle drawable is looked up on every composition of the row, whether or not the
            // handle is shown. A null result leaves the animated block empty.
            val dragHandle = ViewUtils.getDrawable(context, stylingParams.dragHandleIcon, stylingParams.dragHandleIconColor)
            // Inside a Row, AnimatedVisibility fades and expands horizontally by default, so the
            // text column's width changes as the handle appears or disappears.
            AnimatedVisibility(showDragHandle) {
                dragHandle?.toBitmap()?.let { Icon(BitmapPainter(it.asImageBitmap()), null, dragHandleModifier) }
            }
        }
    }
}
