/*
 * Lays out a title bar row with a title that takes the row's spare width and one clickable icon.
 * The icon sits before the title when showAction is true and after it otherwise.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle

/**
 * A dialog's title bar: the title, spanning the row, and a back or close icon, before the title when
 * [showAction] is set, after it otherwise.
 */
@Composable
internal fun DialogTitleBar(
    title: String,
    style: TextStyle,
    modifier: Modifier,
    @DrawableRes iconRes: Int,
    iconColor: Color,
    showAction: Boolean,
    onBackClick: () -> Unit,
    backButtonModifier: Modifier,
    titleModifier: Modifier,
) {
    val backButton = @Composable {
        // Clipping to a circle before clickable keeps the press feedback round; the test tag lets
        // UI tests find the icon.
        Icon(
            painterResource(iconRes),
            contentDescription = "",
            modifier = backButtonModifier.clip(CircleShape).clickable(onClick = onBackClick).testTag("PSPDF_DIALOG_TITLE_BACK_CLOSE"),
            tint = iconColor,
        )
    }
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        if (showAction) backButton()
        // A weight of 1 gives the title all the width the icon leaves, so a trailing icon is
        // pushed to the row's end.
        Text(title, titleModifier.weight(1f), style = style)
        if (!showAction) backButton()
    }
}
