package com.pspdfkit.internal.ui.dialog.signatures.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.sp
import androidx.core.graphics.ColorUtils
import com.pspdfkit.R
import com.pspdfkit.internal.ui.dialog.signatures.SignatureLayoutStyle
import com.pspdfkit.ui.fonts.Font

private const val UNSELECTED_FONT_ALPHA = 0.3f

/**
 * The fonts a typed signature is offered in, each row showing the typed text (or, while none is
 * typed, the word "Signature") in its font; the selected one in [fontColor], the others faded
 * towards the background. The first font starts selected.
 */
@Composable
internal fun FontList(
    fonts: List<Font>,
    onFontSelectionChanged: (Font) -> Unit,
    modifier: Modifier = Modifier,
    fontColor: Int,
    typedSignature: String?,
    signatureLayoutStyle: SignatureLayoutStyle,
) {
    val listState = rememberLazyListState()
    val backgroundColor = LocalContext.current.getColor(R.color.pspdf__surfaceLight)
    // Remembered without keys: a new font list does not reset it.
    val selectedFont = remember { mutableStateOf(fonts.firstOrNull()) }
    val title = stringResource(R.string.pspdf__signature)
    val text = remember(typedSignature, title) {
        // Falls back to the title when no text was entered.
        mutableStateOf(if (typedSignature != null && typedSignature.trim().isNotEmpty()) typedSignature else title)
    }
    LazyColumn(
        modifier = modifier
            .background(Color(signatureLayoutStyle.backgroundColor), RectangleShape)
            .padding(bottom = dimensionResource(R.dimen.pspdf__signatures_font_list_bottom_padding)),
        state = listState,
    ) {
        items(fonts.size, contentType = { null }) { index ->
            val font = fonts[index]
            val selected = selectedFont.value == font
            val color = if (selected) fontColor else ColorUtils.blendARGB(backgroundColor, fontColor, UNSELECTED_FONT_ALPHA)
            FontItem(
                text.value,
                selected,
                remember(font, onFontSelectionChanged) {
                    {
                        // The row is marked selected before the callback runs.
                        selectedFont.value = font
                        onFontSelectionChanged(font)
                    }
                },
                TextStyle(color = Color(color), fontFamily = font.defaultTypeface?.let { FontFamily(it) }),
                30.sp,
                12.sp,
            )
            // A divider follows every row, including the last.
            HorizontalDivider()
        }
    }
}
