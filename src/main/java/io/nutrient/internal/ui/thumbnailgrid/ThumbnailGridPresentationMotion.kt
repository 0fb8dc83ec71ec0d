package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * Motion configuration for page-zoom transitions between the grid and the viewer.
 *
 * @property flight animation spec for flying pages.
 * @property fade animation spec for fading.
 * @property gridFadeOut animation spec for fading out the grid.
 * @property targetWaitMs maximum wait for the target, in milliseconds.
 * @property handoffHoldMs how long flights are held during the handoff, in milliseconds.
 */
public class ThumbnailGridPresentationMotion(
    val flight: AnimationSpec<Float> = spring(
        dampingRatio = FLIGHT_DAMPING_RATIO,
        stiffness = FLIGHT_STIFFNESS,
    ),
    val fade: AnimationSpec<Float> = tween(FADE_DURATION_MS),
    val gridFadeOut: AnimationSpec<Float> = tween(GRID_FADE_OUT_MS),
    val targetWaitMs: Long = TARGET_WAIT_MS,
    val handoffHoldMs: Long = HANDOFF_HOLD_MS,
) {
    /**
     * Defaults for the constructor parameters; each can be overridden per instance.
     */
    private companion object {
        // Critically damped spring.
        internal const val FLIGHT_DAMPING_RATIO = 1f
        /**
         * Paired with damping ratio 1, a higher stiffness shortens the flight without adding
         * overshoot.
         */
        internal const val FLIGHT_STIFFNESS = 500f
        internal const val FADE_DURATION_MS = 100
        /**
         * The grid fades out over three times the page fade: 300 ms against 100 ms.
         */
        internal const val GRID_FADE_OUT_MS = 300
        internal const val TARGET_WAIT_MS = 500L
        internal const val HANDOFF_HOLD_MS = 150L
    }
}
