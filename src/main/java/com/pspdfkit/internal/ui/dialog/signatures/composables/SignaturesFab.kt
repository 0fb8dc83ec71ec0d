/*
 * Wraps a Material 3 floating action button so that the signature screens choose only its icon,
 * colours, shape and resting elevation, while the other elevations are fixed.
 */
package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.annotation.DrawableRes
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** A floating action button of the signature screens: [iconRes] tinted [iconTint] on [containerColor]. */
@Composable
internal fun SignaturesFab(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    iconTint: Color,
    containerColor: Color,
    elevation: Dp,
    shape: Shape = FloatingActionButtonDefaults.shape,
    onClick: () -> Unit,
) {
    // The arguments are the resting, pressed, focused and hovered elevations, so only the resting
    // one follows the caller.
    FloatingActionButton(
        onClick = onClick,
        modifier = modifier,
        shape = shape,
        containerColor = containerColor,
        elevation = FloatingActionButtonDefaults.elevation(elevation, 6.dp, 6.dp, 8.dp),
    ) {
        // A non-null tint replaces the drawable's own colours with iconTint.
        Icon(painterResource(iconRes), contentDescription = "", tint = iconTint)
    }
}
