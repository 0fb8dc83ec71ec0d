/*
 * Draws the bottom bar under the annotation list, with two actions that the caller handles through
 * onItemDelete and onItemEdit. The bar keeps no state of its own. Whether anything is checked
 * arrives as hasCheckedItem on each recomposition, and that one flag sets both the buttons'
 * enabled state and the alpha of their colours.
 */
package com.pspdfkit.internal.ui.annotations

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.pspdfkit.R
import com.pspdfkit.internal.annotations.AnnotationListValues
import io.nutrient.internal.ui.utils.modifier.debugTestTag

/**
 * The annotation list's bottom bar: a top divider above a row with a "clear all" text button and
 * an edit icon button. Both buttons are enabled only while [hasCheckedItem] is true.
 */
@Composable
internal fun AnnotationListBottomBar(
    styling: AnnotationListBottomBarStyling,
    hasCheckedItem: Boolean,
    onItemEdit: () -> Unit,
    onItemDelete: () -> Unit,
    annotationListValues: AnnotationListValues,
    modifier: Modifier,
) {
    // With nothing checked, the icon color drops to half alpha, for both controls.
    val iconColor = Color(styling.iconColor)
    val contentColor = iconColor.copy(alpha = if (hasCheckedItem) 1f else 0.5f)
    Box(modifier.background(Color(styling.backgroundColor)), contentAlignment = Alignment.Center) {
        // The box stacks its children, so the divider is drawn over the top edge of the row
        // instead of adding height above it.
        HorizontalDivider(Modifier.align(Alignment.TopCenter))
        // SpaceBetween pushes the clear button to the start and the edit button to the end. The
        // row's height comes from annotationListValues, not from its content.
        Row(
            Modifier.fillMaxWidth().height(annotationListValues.bottomBarHeight).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon and the label set contentColor themselves, so their dimming comes from the
            // half alpha above and not from the text button's own disabled colours.
            TextButton(onItemDelete, Modifier.debugTestTag("Clear All Annotations Button"), enabled = hasCheckedItem) {
                // No content description: the label beside the icon names the action.
                Icon(painterResource(styling.deleteIcon), null, Modifier.size(18.dp), tint = contentColor)
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(R.string.pspdf__clear_annotations),
                    fontFamily = FontFamily(styling.titleFontTypeface),
                    style = MaterialTheme.typography.titleMedium.copy(color = contentColor),
                )
            }
            // The colours are, in order, container, content, disabled container and disabled
            // content. Enabled, the container is iconColor at 12% and the icon is full iconColor.
            // Disabled, the container is at 6% and the icon is contentColor, which is at 50% then
            // because disabled means hasCheckedItem is false.
            IconButton(
                onItemEdit,
                Modifier.debugTestTag("Edit Annotation Button"),
                enabled = hasCheckedItem,
                colors = IconButtonDefaults.iconButtonColors(iconColor.copy(alpha = 0.12f), iconColor, iconColor.copy(alpha = 0.06f), contentColor),
            ) {
                // This icon has no tint, so it takes the content colour set by the button colours.
                // It needs a content description because, unlike the clear button, it has no text
                // label.
                Icon(painterResource(styling.editingIcon), stringResource(R.string.pspdf__edit))
            }
        }
    }
}
