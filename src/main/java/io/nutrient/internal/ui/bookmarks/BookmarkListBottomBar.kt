/*
 * Draws the bookmark list's bottom bar from a styling object and flags the caller works out. The
 * caller decides which buttons show, whether they are enabled and whether the add action is
 * loading; the bar turns these into up to two icon buttons and passes clicks straight to the
 * callbacks. Colours arrive as ARGB ints and are wrapped into Compose colours here. Every tint,
 * including the add button's faint container and both buttons' disabled looks, comes from the one
 * icon colour at different alphas.
 */
package io.nutrient.internal.ui.bookmarks

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import io.nutrient.internal.ui.utils.modifier.debugTestTag

/**
 * Alpha for a disabled button's icon. The add button uses it through its disabled content colour,
 * and the edit button through its tint.
 */
private const val DISABLED_ITEM_ALPHA_FLOAT = 0.5f
/**
 * Alpha of the edit icon while it is enabled; 1.0 leaves the icon colour unchanged.
 */
private const val ENABLED_ITEM_ALPHA_FLOAT = 1.0f

/**
 * The bookmark list's bottom bar: a divider above a row with the add and edit buttons. With
 * both buttons hidden it shows nothing; while [isLoading] the add button shows a spinner.
 */
@Composable
internal fun BookmarkListBottomBar(
    styling: BookmarkListBottomBarStyling,
    onAddClick: () -> Unit,
    onEditClick: () -> Unit,
    addEnabled: Boolean,
    showAddButton: Boolean,
    editEnabled: Boolean,
    showEditButton: Boolean,
    isLoading: Boolean,
    values: BookmarkListValues,
    modifier: Modifier,
) {
    // Returning before the Column also skips the divider and the bar's height, so the bar takes no
    // space at all when both buttons are hidden.
    if (!showAddButton && !showEditButton) return
    // One icon colour drives every tint below, so it is wrapped once here.
    val iconColor = Color(styling.iconColor)
    Column(modifier.background(Color(styling.backgroundColor), RectangleShape), horizontalAlignment = Alignment.CenterHorizontally) {
        HorizontalDivider()
        Row(
            Modifier.height(values.bottomBarHeight).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (showAddButton) {
                // The colours are given by position: container, content, disabled container,
                // disabled content. That is a 12% tint of the icon colour behind the enabled
                // button, 6% behind a disabled one, and the icon at half alpha when disabled.
                IconButton(
                    onAddClick,
                    Modifier.debugTestTag("Add Bookmark Button"),
                    addEnabled,
                    IconButtonDefaults.iconButtonColors(
                        iconColor.copy(alpha = 0.12f),
                        iconColor,
                        iconColor.copy(alpha = 0.06f),
                        iconColor.copy(alpha = DISABLED_ITEM_ALPHA_FLOAT),
                    ),
                ) {
                    // The spinner takes the icon's place inside the same button, so the button
                    // keeps its size, and whether it takes clicks still depends only on
                    // addEnabled.
                    if (isLoading) {
                        CircularProgressIndicator(Modifier.size(24.dp), iconColor, 2.dp)
                    } else {
                        Icon(painterResource(styling.addIcon), stringResource(R.string.pspdf__add_bookmark))
                    }
                }
            }
            if (showEditButton) {
                // Unlike the add button, the edit button keeps the default button colours and dims
                // only its icon, through the tint.
                IconButton(onEditClick, Modifier.debugTestTag("Edit Bookmark Button"), editEnabled) {
                    Icon(
                        painterResource(styling.editingIcon),
                        stringResource(R.string.pspdf__edit),
                        tint = iconColor.copy(alpha = if (editEnabled) ENABLED_ITEM_ALPHA_FLOAT else DISABLED_ITEM_ALPHA_FLOAT),
                    )
                }
            }
        }
    }
}
