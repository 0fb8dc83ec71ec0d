package com.pspdfkit.compose.toolbar.composables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import kotlin.math.ceil

private val COLOR_CIRCLE_BORDER_RADIUS = 10.dp
private val COLOR_CIRCLE_FILL_RADIUS = 8.dp
private val COLOR_CIRCLE_ICON_SIZE = 24.dp
private val INDICATOR_OVERHANG = 1.dp
private val LARGE_CHECKER_CELL_SIZE = 8.dp
private const val MAX_INDICATOR_RADIUS = 4.8f
private const val MIN_INDICATOR_RADIUS = 4.0f
private val SMALL_CHECKER_CELL_SIZE = 3.dp
private val UNDO_ICON_SIZE = 24.dp
/** The group leaves 6 units around the undo icon for the half-size redo icon in its corner. */
private val UNDO_REDO_ICON_SIZE = UNDO_ICON_SIZE / 4 + UNDO_ICON_SIZE
private const val MIN_THICKNESS_PT = 10f
private const val MAX_THICKNESS_PT = 40f
private const val DISABLED_ARROW_ALPHA = 0.5019608f
private val CHECKER_CELL_COLOR = Color(0x22000000)

/** The colour picker's icon: the colour as a dot on white, in a thin ring of [borderColor]. */
@Composable
fun ColorCircleIcon(color: Color, borderColor: Color) {
    Canvas(Modifier.size(COLOR_CIRCLE_ICON_SIZE)) {
        drawCircle(Color.White, COLOR_CIRCLE_FILL_RADIUS.toPx() - 1.dp.toPx())
        drawColorDot(center, COLOR_CIRCLE_FILL_RADIUS.toPx(), color, LARGE_CHECKER_CELL_SIZE.toPx())
        drawCircle(borderColor, COLOR_CIRCLE_BORDER_RADIUS.toPx(), style = Stroke(1.dp.toPx()))
    }
}

/** A tool's icon with a dot of its colour, as large as its thickness, at the bottom end corner. */
@Composable
fun StyleIndicatorToolIcon(@DrawableRes iconRes: Int, iconColor: Color, indicatorColor: Color, indicatorRadius: Float) {
    Box(contentAlignment = Alignment.Center) {
        Icon(painterResource(iconRes), null, tint = iconColor)
        Canvas(Modifier.align(Alignment.BottomEnd).size((2 * indicatorRadius).dp).offset(-INDICATOR_OVERHANG, -INDICATOR_OVERHANG)) {
            val outerRadius = size.minDimension / 2f
            val innerRadius = outerRadius - 1.dp.toPx()
            drawCircle(iconColor, outerRadius)
            drawCircle(Color.White, innerRadius)
            drawColorDot(center, innerRadius, indicatorColor, SMALL_CHECKER_CELL_SIZE.toPx())
        }
    }
}

/** The undo icon with the redo icon at half size in its corner, each dimmed while it can't run. */
@Composable
fun UndoRedoGroupIcon(@DrawableRes undoIconRes: Int, @DrawableRes redoIconRes: Int, undoEnabled: Boolean, redoEnabled: Boolean, color: Color) {
    val disabledColor = color.copy(alpha = DISABLED_ARROW_ALPHA)
    Box(Modifier.size(UNDO_REDO_ICON_SIZE)) {
        Icon(painterResource(undoIconRes), null, Modifier.align(Alignment.Center).size(UNDO_ICON_SIZE), if (undoEnabled) color else disabledColor)
        Icon(painterResource(redoIconRes), null, Modifier.align(Alignment.BottomEnd).size(UNDO_ICON_SIZE / 2), if (redoEnabled) color else disabledColor)
    }
}

/** The dot's radius for a thickness: from 4 at 10 points (and less) to 4.8 at 40 points (and more). */
fun styleIndicatorRadius(thickness: Float): Float {
    val fraction = (thickness.coerceIn(MIN_THICKNESS_PT, MAX_THICKNESS_PT) - MIN_THICKNESS_PT) / (MAX_THICKNESS_PT - MIN_THICKNESS_PT)
    return MIN_INDICATOR_RADIUS + (MAX_INDICATOR_RADIUS - MIN_INDICATOR_RADIUS) * fraction
}

/** A dot of [color]; a translucent one over a checkerboard, so that its transparency shows. */
private fun DrawScope.drawColorDot(center: Offset, radius: Float, color: Color, cellSize: Float) {
    if (color.alpha != 1f) {
        val clip = Path().apply { addOval(androidx.compose.ui.geometry.Rect(center, radius)) }
        clipPath(clip) {
            val cellCount = ceil(radius / cellSize).toInt()
            for (row in -cellCount until cellCount) {
                for (column in -cellCount until cellCount) {
                    if ((row + column) % 2 == 0) {
                        drawRect(CHECKER_CELL_COLOR, center + Offset(row * cellSize, column * cellSize), Size(cellSize, cellSize))
                    }
                }
            }
        }
    }
    drawCircle(color, radius, center)
}
