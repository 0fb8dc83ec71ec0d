/*
 * Draws a label pinned to the bottom center of the enclosing Box, as small white text over a
 * rounded, translucent backdrop.
 */
package com.pspdfkit.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Composable showing the index label on a translucent rounded background. */
@Composable
internal fun BoxScope.IndexView(index: String, paddingValues: PaddingValues) {
    // Modifier order matters here: the first padding keeps the backdrop away from the box edges,
    // and the second padding sits inside the backdrop, giving the text room within its rounded
    // shape.
    Text(
        text = index,
        modifier = Modifier
            .padding(paddingValues)
            .background(Color(0x80000000), RoundedCornerShape(10))
            .padding(horizontal = 12.dp, vertical = 6.dp)
            .align(Alignment.BottomCenter),
        color = Color.White,
        fontSize = 12.sp,
    )
}
