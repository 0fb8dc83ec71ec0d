package com.pspdfkit.internal.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import com.pspdfkit.internal.annotations.AnnotationListValues
import com.pspdfkit.internal.ui.annotations.AnnotationListItemStyling

/** A column made of a box holding the page label over the styling background, then a horizontal divider. */
@Composable
internal fun StickyPageHeader(pageLabel: String, values: AnnotationListValues, styling: AnnotationListItemStyling) {
    Column {
        Box(Modifier.background(Color(styling.backgroundColor))) {
            // The text gets its own band: the default text color at 10% alpha behind it, with the
            // item padding inside; the label is the default text color at 90% alpha.
            BasicText(
                pageLabel,
                Modifier.background(Color(styling.defaultTextColor).copy(alpha = 0.1f)).padding(values.itemPadding),
                style = TextStyle(
                    color = Color(styling.defaultTextColor).copy(alpha = 0.9f),
                    fontSize = values.headerTextSize,
                    fontFamily = FontFamily(styling.titleFontTypeface),
                ),
            )
        }
        HorizontalDivider()
    }
}
