/*
 * Draws the layer behind a swipe-to-dismiss row. While the swipe goes end to start it shows the
 * given colour with the delete icon; for any other direction it is transparent and empty.
 */
package io.nutrient.internal.ui.utils.touch

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.pspdfkit.R

/** What a row swiped towards the start shows beneath it: the delete colour, with the delete icon at the end. */
@Composable
internal fun SwipeDeleteBackground(
    direction: SwipeToDismissBoxValue,
    @ColorInt backgroundColor: Int,
    @DrawableRes deleteIcon: Int,
    styling: SwipeDeleteBackgroundStyling,
    modifier: Modifier,
    iconColor: Color,
) {
    // Background comes before padding in the chain, so the colour also fills the padded margin and
    // only the icon is inset.
    Box(
        modifier
            .background(if (direction == SwipeToDismissBoxValue.EndToStart) Color(backgroundColor) else Color.Transparent)
            .padding(styling.itemHorizontalPadding, styling.itemVerticalPadding),
        contentAlignment = Alignment.CenterEnd,
    ) {
        if (direction == SwipeToDismissBoxValue.EndToStart) {
            // The icon is announced with the localized delete string and tinted with iconColor,
            // overriding the drawable's own colours.
            Icon(painterResource(deleteIcon), stringResource(R.string.pspdf__delete), tint = iconColor)
        }
    }
}
