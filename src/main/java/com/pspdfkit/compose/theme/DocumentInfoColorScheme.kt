package com.pspdfkit.compose.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Colors of the document information screen. */
@Immutable
data class DocumentInfoColorScheme(
    val backgroundColor: Color = Color.Unspecified,
    val groupTitleTextColor: Color = Color.Unspecified,
    val itemTitleTextColor: Color = Color.Unspecified,
    val itemValueTextColor: Color = Color.Unspecified,
    val itemValueHintTextColor: Color = Color.Unspecified,
    val groupIconColor: Color = Color.Unspecified,
    val fabBackgroundColor: Color = Color.Unspecified,
    val fabIconColor: Color = Color.Unspecified,
)
