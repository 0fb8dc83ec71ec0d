/*
 * Holds one coordinator and closes it when dispose is called; RememberToolbarCoordinatorKt creates
 * one per coordinator.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;

import unnamed.gb1;

public final class RememberToolbarCoordinatorKt$rememberNutrientToolbarCoordinator$lambda$1$0$$inlined$onDispose$1
        implements gb1 {
    final ToolbarCoordinator $coordinator$inlined;

    public RememberToolbarCoordinatorKt$rememberNutrientToolbarCoordinator$lambda$1$0$$inlined$onDispose$1(ToolbarCoordinator coordinator) {
        $coordinator$inlined = coordinator;
    }

    @Override
    public void dispose() {
        // No flag is kept, so each dispose call reaches close again.
        $coordinator$inlined.close();
    }
}
