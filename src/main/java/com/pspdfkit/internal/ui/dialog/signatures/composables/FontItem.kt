package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ThemeUtils

/**
 * A row of a radio button and one line of text, whose size is adjusted on each layout between
 * [minTextSize] and [maxTextSize]: it grows while the text is narrower than the screen and shrinks
 * while it is wider.
 */
@Composable
internal fun FontItem(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    style: TextStyle,
    maxTextSize: TextUnit,
    minTextSize: TextUnit,
) {
    val context = LocalContext.current
    val resources = context.resources
    // Created once, starting at minTextSize.
    var textSize by remember { mutableStateOf(minTextSize) }
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(dimensionResource(R.dimen.pspdf__signatures_font_item_height))
            .padding(
                start = dimensionResource(R.dimen.pspdf__signatures_font_item_padding),
                end = dimensionResource(R.dimen.pspdf__signatures_font_item_padding),
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = Color(ThemeUtils.getThemeColor(context, R.attr.colorAccent))),
        )
        Text(
            text,
            Modifier.padding(start = dimensionResource(R.dimen.pspdf__signatures_font_item_text_padding)),
            softWrap = false,
            maxLines = 1,
            onTextLayout = { layout ->
                val screenWidth = resources.displayMetrics.widthPixels
                if (layout.size.width > screenWidth) {
                    // Steps down by 1 until the size is at or below minTextSize.
                    while (textSize.value > minTextSize.value) {
                        textSize = (textSize.value - 1f).sp
                    }
                } else if (layout.size.width < screenWidth && textSize.value < maxTextSize.value) {
                    // Grows by only 1 per layout: the new size lays the text out again, which repeats the check.
                    textSize = (textSize.value + 1f).sp
                }
            },
            style = style.copy(fontSize = textSize),
        )
    }
}
