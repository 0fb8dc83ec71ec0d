package io.nutrient.internal.ui.sheets

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The height of the row that holds a sheet's drag handle. */
val SHEET_DRAG_HANDLE_HEIGHT = 24.dp

/** A sheet's 32 by 4 drag handle in a full-width row [SHEET_DRAG_HANDLE_HEIGHT] tall. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NutrientSheetDragHandle(color: Color, modifier: Modifier = Modifier) {
    BottomSheetDefaults.DragHandle(
        modifier = modifier.height(SHEET_DRAG_HANDLE_HEIGHT).fillMaxWidth(),
        width = 32.dp,
        height = 4.dp,
        color = color,
    )
}
