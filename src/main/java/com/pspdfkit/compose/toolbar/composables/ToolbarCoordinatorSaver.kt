package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.saveable.Saver
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps only the coordinator's saved state; the restored coordinator runs in [scope], so the saver
 * must be built with the scope that it should use.
 */
internal fun toolbarCoordinatorSaver(scope: CoroutineScope): Saver<ToolbarCoordinator, Map<String, Any>> = Saver(
    save = { coordinator -> coordinator.saveState() },
    restore = { savedState -> ToolbarCoordinator(scope, savedState = savedState) },
)
