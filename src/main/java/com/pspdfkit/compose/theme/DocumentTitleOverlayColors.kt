package com.pspdfkit.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse

/** Colors of the document title shown over the page below the main toolbar. */
@Immutable
data class DocumentTitleOverlayColors(
    val backgroundColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
) {
    /** Unspecified colors take the main toolbar's [background] and title [text] colors. */
    internal fun resolve(background: Color, text: Color) = DocumentTitleOverlayColors(
        backgroundColor = backgroundColor.takeOrElse { background },
        textColor = textColor.takeOrElse { text },
    )
}
