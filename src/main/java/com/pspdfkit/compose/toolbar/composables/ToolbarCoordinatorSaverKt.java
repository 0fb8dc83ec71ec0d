/*
 * Builds the saver that stores a ToolbarCoordinator as the map returned by its saveState and later
 * rebuilds one from that map in a given scope. The two private lambdas are reached through public
 * bridges, and toolbarCoordinatorSaver assembles the saver from function objects, one of which
 * carries the scope.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;

import java.util.Map;

import unnamed.ComposeFunctionDispatcher;
import unnamed.SaverKeyFunction;
import unnamed.LambdaDispatcher2;
import unnamed.qw4;
import unnamed.sw4;
import unnamed.MultiActionFunction;
import unnamed.SaverFactory;
import unnamed.yw0;

public final class ToolbarCoordinatorSaverKt {
    public static Map saveToolbarCoordinator(sw4 saverScope, ToolbarCoordinator toolbarCoordinator) {
        return toolbarCoordinatorSaver$lambda$0(saverScope, toolbarCoordinator);
    }

    public static ToolbarCoordinator restoreToolbarCoordinator(yw0 scope, Map map) {
        return toolbarCoordinatorSaver$lambda$1(scope, map);
    }

    public static final qw4 toolbarCoordinatorSaver(yw0 scope) {
        // SaverFactory.f gets a LambdaDispatcher2 wrapped around the scope-carrying
        // MultiActionFunction and a ComposeFunctionDispatcher wrapped around SaverKeyFunction, and
        // a new saver is built on each call.
        SaverKeyFunction saverKeyFunction = new SaverKeyFunction((byte) 14);
        MultiActionFunction multiActionFunction = new MultiActionFunction(scope, (byte) 26);
        ComposeFunctionDispatcher composeFunctionDispatcher = new ComposeFunctionDispatcher(saverKeyFunction);
        return SaverFactory.f(new LambdaDispatcher2(multiActionFunction, (byte) 7), composeFunctionDispatcher);
    }

    private static final Map toolbarCoordinatorSaver$lambda$0(sw4 saverScope, ToolbarCoordinator coordinator) {
        return coordinator.saveState();
    }

    private static final ToolbarCoordinator toolbarCoordinatorSaver$lambda$1(yw0 scope, Map savedState) {
        // Restoring creates a new coordinator from scope and savedState, with nulls and 6 passed
        // for the remaining arguments.
        return new ToolbarCoordinator(scope, null, null, savedState, 6, null);
    }
}
