package com.pspdfkit.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colors of the document information screen. */
@Immutable
data class DocumentInfoColorScheme(
    val backgroundColor: Color = Color.Unspecified,
    val groupTitleTextColor: Color = Color.Unspecified,
    val itemTitleTextColor: Color = Color.Unspecified,
)
