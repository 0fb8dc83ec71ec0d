package com.pspdfkit.compose.toolbar.composables

import android.os.Build
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/** The scrim's test tag, so that UI tests find it. */
const val STATUS_BAR_SCRIM_TEST_TAG = "pspdf__status_bar_scrim"

/** Scrim that blurs and tints whatever's drawn behind the status bar; it fades in and out with [visible]. */
@Composable
fun NutrientStatusBarScrim(
    backdropState: NutrientBackdropState,
    modifier: Modifier = Modifier,
    tint: Color = NutrientStatusBarScrimDefaults.tint(),
    blurRadius: Dp = NutrientStatusBarScrimDefaults.blurRadius,
    visible: Boolean = true,
    insets: WindowInsets = WindowInsets.statusBars,
) {
    val alpha = animateFloatAsState(if (visible) 1f else 0f, NutrientStatusBarScrimDefaults.fadeSpec, label = "statusBarScrimAlpha")
    // The alpha is read when the scrim draws, not here.
    NutrientStatusBarScrim(backdropState, { alpha.value }, modifier, tint, blurRadius, insets)
}

/**
 * The scrim over the strip of the [insets]' top, at the [alpha] read on every frame: the blurred
 * backdrop, where it was recorded and the platform blurs layers, under the tint.
 */
@Composable
fun NutrientStatusBarScrim(
    backdropState: NutrientBackdropState,
    alpha: () -> Float,
    modifier: Modifier = Modifier,
    tint: Color = NutrientStatusBarScrimDefaults.tint(),
    blurRadius: Dp = NutrientStatusBarScrimDefaults.blurRadius,
    insets: WindowInsets = WindowInsets.statusBars,
) {
    Box(
        modifier.fillMaxWidth().windowInsetsTopHeight(insets).testTag(STATUS_BAR_SCRIM_TEST_TAG).drawWithContent {
            // Animated values outside 0..1 are clamped; fully transparent, nothing is drawn, not even the tint.
            val fAlpha = alpha().coerceIn(0f, 1f)
            if (fAlpha <= 0f) return@drawWithContent
            val blurPx = blurRadius.toPx()
            // Layer blur is applied from API 31 (Android 12) onward; below that the scrim is a plain tint.
            if (blurPx > 0f && backdropState.hasContent && Build.VERSION.SDK_INT >= 31) {
                val blurred = backdropState.blurred
                blurred.alpha = fAlpha
                val blur = BlurEffect(blurPx, blurPx)
                if (blurred.renderEffect != blur) blurred.renderEffect = blur
                // The blurred layer is recorded taller than the scrim by twice the blur radius,
                // and drawn clipped back to the scrim's own bounds.
                blurred.record(IntSize(size.width.roundToInt(), (size.height + 2 * blurPx).roundToInt())) {
                    drawLayer(backdropState.source)
                }
                clipRect(0f, 0f, size.width, size.height) { drawLayer(blurred) }
            }
            drawRect(tint, alpha = fAlpha)
        },
    )
}

/**
 * Place this on the content that should show through the scrim. Each draw of that content is
 * recorded into the state's source layer, which is then drawn in place.
 */
fun Modifier.nutrientBackdropSource(backdropState: NutrientBackdropState): Modifier = drawWithContent {
    backdropState.source.record { this@drawWithContent.drawContent() }
    drawLayer(backdropState.source)
    backdropState.onRecorded()
}

/** Two layers, the source first and then the blurred one; the state is made again whenever either changes. */
@Composable
fun rememberNutrientBackdropState(): NutrientBackdropState {
    val source = rememberGraphicsLayer()
    val blurred = rememberGraphicsLayer()
    return remember(source, blurred) { NutrientBackdropState(source, blurred) }
}
