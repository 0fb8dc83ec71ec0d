package com.pspdfkit.compose.toolbar.composables

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.pspdfkit.compose.theme.NutrientTheme

/**
 * Popup placed by a [NutrientPopupPositionProvider] at the given offset, drawn on a surface with the main
 * toolbar's popup background color.
 */
@Composable
fun NutrientPopup(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    offset: IntOffset = IntOffset.Zero,
    content: @Composable () -> Unit,
) {
    // Rebuilt only when the offset changes, which keeps the popup's provider identity stable.
    val positionProvider = remember(offset) { NutrientPopupPositionProvider(offset) }
    Popup(positionProvider, onDismissRequest, PopupProperties(focusable = true)) {
        Surface(
            modifier,
            shape = MaterialTheme.shapes.medium,
            color = NutrientTheme.colorScheme.mainToolbar.popup.backgroundColor,
            tonalElevation = 3.dp,
            shadowElevation = 3.dp,
            content = content,
        )
    }
}
