/*
 * Draws the bookmark list's bottom bar as a centered row holding an add button and an edit button.
 * Colors and icons come from a BookmarkListBottomBarStyling, and height and elevation come from
 * BookmarkListValues. The caller supplies both click callbacks and three enable flags. The add
 * button needs both its own flag and the bookmark-editing flag, and its icon is left out entirely
 * while editing is off. Disabled icons are tinted with the styling's icon color at half opacity.
 */
package com.pspdfkit.internal.ui.bookmarks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat

import com.pspdfkit.R
import com.pspdfkit.utils.debugTestTag

/**
 * Alpha used for an icon's tint while its button is disabled: 0.5 halves the opacity of iconColor.
 */
private const val DISABLED_ITEM_ALPHA_FLOAT = 0.5f
private const val ENABLED_ITEM_ALPHA_FLOAT = 1.0f

@Composable
internal fun BookmarkListBottomBar(
    styling: BookmarkListBottomBarStyling,
    onAddBookmark: () -> Unit,
    onEditBookmark: () -> Unit,
    isEditButtonEnabled: Boolean,
    isAddButtonEnabled: Boolean,
    isBookmarkEditingEnabled: Boolean,
    values: BookmarkListValues,
    modifier: Modifier,
) {
    // The background is applied before the shadow and height modifiers, and the height comes from
    // the resource-derived values.
    Row(
        modifier = modifier
            .background(color = Color(styling.backgroundColor), shape = RectangleShape)
            .shadow(elevation = values.bottomBarElevation)
            .height(values.bottomBarHeight),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Enabled only when both flags are true. For example, with isAddButtonEnabled true but
        // editing off, the button is disabled and shows no icon.
        IconButton(
            modifier = Modifier.debugTestTag("Add Bookmark Button"),
            onClick = onAddBookmark,
            enabled = isAddButtonEnabled && isBookmarkEditingEnabled,
        ) {
            // The add icon is only shown while bookmark editing is enabled.
            if (isBookmarkEditingEnabled) {
                Icon(
                    painterResource(id = styling.addIcon),
                    stringResource(id = R.string.pspdf__add_bookmark),
                    tint = Color(styling.iconColor).copy(
                        alpha = if (isAddButtonEnabled) {
                            ENABLED_ITEM_ALPHA_FLOAT
                        } else {
                            DISABLED_ITEM_ALPHA_FLOAT
                        },
                    ),
                )
            }
        }

        // Unlike the add button, this one ignores isBookmarkEditingEnabled and follows only its
        // own flag.
        IconButton(
            modifier = Modifier.debugTestTag("Edit Bookmark Button"),
            onClick = onEditBookmark,
            enabled = isEditButtonEnabled,
        ) {
            // editingIcon is the edit or done drawable, as picked by
            // getBookmarkListBottomBarStyling from the editing state.
            Icon(
                painterResource(id = styling.editingIcon),
                stringResource(id = R.string.pspdf__edit),
                tint = Color(styling.iconColor).copy(
                    alpha = if (isEditButtonEnabled) {
                        ENABLED_ITEM_ALPHA_FLOAT
                    } else {
                        DISABLED_ITEM_ALPHA_FLOAT
                    },
                ),
            )
        }
    }
}

/**
 * Preview with fixed dark blue and white colors and every flag set to true, so both buttons show
 * at full alpha.
 */
@Composable
fun BookmarkListBottomBarPreview() {
    val context = LocalContext.current
    BookmarkListBottomBar(
        styling = BookmarkListBottomBarStyling(
            backgroundColor = ContextCompat.getColor(context, R.color.pspdf__color_dark_blue),
            addIcon = R.drawable.pspdf__ic_add,
            editingIcon = R.drawable.pspdf__ic_edit,
            iconColor = ContextCompat.getColor(context, R.color.pspdf__color_white),
        ),
        onAddBookmark = {},
        onEditBookmark = {},
        isEditButtonEnabled = true,
        isAddButtonEnabled = true,
        isBookmarkEditingEnabled = true,
        values = BookmarkListValues(context, LocalDensity.current),
        modifier = Modifier.fillMaxWidth(),
    )
}
