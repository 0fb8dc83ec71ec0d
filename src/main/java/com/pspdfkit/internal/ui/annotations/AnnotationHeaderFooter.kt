/*
 * Shows a loading indicator and a pluralized annotation count at the foot of the annotation list.
 * The caller supplies the colour, typeface and padding.
 */
package com.pspdfkit.internal.ui.annotations

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.LocalizationUtils

/**
 * The annotation count footer: an outer box centred in [modifier], and inside it a padded box
 * holding a progress indicator, shown while annotations load, and the localized count.
 */
@Composable
internal fun AnnotationListFooter(
    isLoading: Boolean,
    count: Int,
    labelColor: Int,
    padding: Dp,
    styling: AnnotationListItemStyling,
    modifier: Modifier,
) {
    val context = LocalContext.current
    Box(modifier, contentAlignment = Alignment.Center) {
        Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.CenterStart) {
            // Both children of this box are stacked at the centre start, so while loading the
            // indicator is drawn over the start of the text, not beside it.
            AnimatedVisibility(isLoading) { CircularProgressIndicator() }
            // The count is passed twice: once as the quantity that picks the plural form, and once
            // as the format argument that form shows.
            Text(
                LocalizationUtils.getQuantityString(context, R.plurals.pspdf__annotations_number, null, count, count),
                fontFamily = FontFamily(styling.labelsFontTypeface),
                style = TextStyle(color = Color(labelColor)),
            )
        }
    }
}
