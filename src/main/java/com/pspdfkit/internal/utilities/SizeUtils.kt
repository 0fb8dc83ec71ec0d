package com.pspdfkit.internal.utilities

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

/** Pixels, such as a resource's dimension, as Compose's density-independent pixels. */
fun pxToDp(px: Float, density: Density): Dp = with(density) { px.toDp() }

fun pxToDp(px: Int, density: Density): Dp = with(density) { px.toDp() }

/** Pixels, such as a text size resource's dimension, as scaled pixels. */
fun pxToSp(px: Float, density: Density): TextUnit = with(density) { px.toSp() }
