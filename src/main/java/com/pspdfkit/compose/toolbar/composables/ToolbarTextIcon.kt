/*
 * Shows a toolbar item's text where its icon would otherwise go, centred in a box of fixed height.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** A toolbar item's text in place of its icon: one line, its size shrunk (from 14 to 8 sp) to fit. */
@JvmName("ToolbarTextIcon_RPmYEkk")
@Composable
fun ToolbarTextIcon(text: String, color: Color) {
    // The height stays 48 dp whatever the text size, and the 2 dp side padding keeps neighbouring
    // labels apart.
    Box(Modifier.height(48.dp).padding(horizontal = 2.dp), contentAlignment = Alignment.Center) {
        // Step-based auto-sizing tries 14 sp, then 13.75 sp, and so on in 0.25 sp steps down to 8
        // sp. It keeps the largest size at which the single line fits.
        BasicText(
            text,
            style = TextStyle(color = color, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center),
            maxLines = 1,
            autoSize = TextAutoSize.StepBased(8.sp, 14.sp, 0.25.sp),
        )
    }
}
