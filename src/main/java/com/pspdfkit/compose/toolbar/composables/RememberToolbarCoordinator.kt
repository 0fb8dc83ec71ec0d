package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator

/**
 * A coordinator kept through saved state in the composition's scope, closed when it leaves the
 * composition.
 */
@Composable
fun rememberNutrientToolbarCoordinator(): ToolbarCoordinator {
    val scope = rememberCoroutineScope()
    val saver = remember(scope) { toolbarCoordinatorSaver(scope) }
    val coordinator = rememberSaveable(scope, saver = saver) { ToolbarCoordinator(scope) }
    DisposableEffect(coordinator) { onDispose { coordinator.close() } }
    return coordinator
}
