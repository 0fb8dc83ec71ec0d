package com.pspdfkit.jetpack.compose.toolbar

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import com.pspdfkit.compose.toolbar.composables.NutrientBackdropState
import com.pspdfkit.compose.toolbar.composables.NutrientStatusBarScrim
import com.pspdfkit.compose.toolbar.composables.NutrientStatusBarScrimDefaults
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map

/**
 * Status-bar scrim for the document screen. Fades in as document content scrolls
 * under the status bar and stays hidden while the default toolbar is enabled or the UI is hidden.
 */
@Composable
fun NutrientDocumentStatusBarScrim(
    state: DocumentState,
    backdropState: NutrientBackdropState,
    modifier: Modifier = Modifier,
    tint: Color = NutrientStatusBarScrimDefaults.tint(),
    blurRadius: Dp = NutrientStatusBarScrimDefaults.blurRadius,
    insets: WindowInsets = WindowInsets.statusBars,
) {
    val coordinator by state.toolbarCoordinator.collectAsState()
    val frameState = coordinator?.frame?.collectAsState()?.value
    val isVisible = frameState?.isVisible == true
    val isDefaultToolbarEnabled = remember(coordinator) {
        // A missing configuration counts as toolbar enabled, which keeps the scrim hidden.
        state.currentConfiguration?.isDefaultToolbarEnabled ?: true
    }
    // Height of the strip covered by the scrim, in pixels.
    val stripHeightPx = insets.getTop(LocalDensity.current)
    val alpha = remember { Animatable(0f) }

    // Restarts when any input changes. collectLatest cancels a running fade when a new target
    // arrives, so alpha always heads for the latest value.
    LaunchedEffect(state, isDefaultToolbarEnabled, stripHeightPx, isVisible) {
        state.contentTopInWindowPx
            .map {
                statusBarScrimIntensity(
                    isDefaultToolbarEnabled = isDefaultToolbarEnabled,
                    contentTopPx = it,
                    stripHeightPx = stripHeightPx,
                    isUiVisible = isVisible,
                )
            }
            .collectLatest { target ->
                alpha.animateTo(target, animationSpec = NutrientStatusBarScrimDefaults.fadeSpec)
            }
    }

    // Alpha goes in as a lambda, so it is read when the scrim calls it rather than here.
    NutrientStatusBarScrim(
        backdropState,
        { alpha.value },
        modifier,
        tint,
        blurRadius,
        insets,
    )
}

private const val RAMP_FRACTION = 0.25f

/**
 * Ramps from 0 to 1 while the content top moves from the bottom of the strip
 * upward by [RAMP_FRACTION] of the strip height.
 */
fun statusBarScrimIntensity(
    isDefaultToolbarEnabled: Boolean,
    contentTopPx: Int?,
    stripHeightPx: Int,
    isUiVisible: Boolean,
): Float {
    if (isDefaultToolbarEnabled) return 0f
    if (!isUiVisible) return 0f
    // Guards against dividing by zero when there is no top inset.
    if (stripHeightPx <= 0) return 0f
    val top = contentTopPx ?: return 0f
    // Example: strip 100 px gives a 25 px ramp; top at 100 gives 0, at 90 gives 0.4, at 75 or
    // above gives 1. A top below the strip goes negative and is clamped to 0.
    return ((stripHeightPx - top).toFloat() / (stripHeightPx * RAMP_FRACTION)).coerceIn(0f, 1f)
}
