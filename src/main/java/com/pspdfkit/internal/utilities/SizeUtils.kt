package com.pspdfkit.internal.utilities

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/** Pixels, such as a resource's dimension, as Compose's density-independent pixels. */
fun pxToDp(px: Float, density: Density): Dp = with(density) { px.toDp() }

fun pxToDp(px: Int, density: Density): Dp = with(density) { px.toDp() }
