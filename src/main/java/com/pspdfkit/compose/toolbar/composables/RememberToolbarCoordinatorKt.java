/*
 * Keeps one ToolbarCoordinator alive across compositions and closes it when it leaves. A coroutine
 * scope from pw6.k is stored on first use and both keys and builds the coordinator through fn7.e,
 * with toolbarCoordinatorSaver(scope) as the saver and an hm2 built on the same scope as the
 * factory. A dispose effect keyed on the coordinator then wraps it in nc1, and the public helpers
 * expose the factory and the onDispose object.
 */
package com.pspdfkit.compose.toolbar.composables;

import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator;

import unnamed.aj1;
import unnamed.co0;
import unnamed.do0;
import unnamed.fn7;
import unnamed.ga2;
import unnamed.gb1;
import unnamed.hb1;
import unnamed.hm2;
import unnamed.k82;
import unnamed.m82;
import unnamed.nc1;
import unnamed.pw6;
import unnamed.qw4;
import unnamed.yw0;

public final class RememberToolbarCoordinatorKt {
    /**
     * effectScope is ignored; the result depends only on the coordinator.
     */
    public static gb1 coordinatorDisposeEffect(ToolbarCoordinator coordinator, hb1 effectScope) {
        return rememberNutrientToolbarCoordinator$lambda$1$0(coordinator, effectScope);
    }

    public static ToolbarCoordinator createCoordinator(yw0 coroutineScope) {
        return rememberNutrientToolbarCoordinator$lambda$0$0(coroutineScope);
    }

    public static final ToolbarCoordinator rememberNutrientToolbarCoordinator(do0 composer, int changed) {
        ga2 composerImpl = (ga2) composer;
        Object objRememberedValue = composerImpl.K();
        aj1 empty = co0.a;
        // The scope is created only when K returns co0.a. Later passes reuse the stored scope, so
        // the coordinator inputs stay identical.
        if (objRememberedValue == empty) {
            objRememberedValue = pw6.k(composerImpl);
            composerImpl.f0(objRememberedValue);
        }
        Object[] inputs = new Object[1];
        yw0 coroutineScope = (yw0) objRememberedValue;
        inputs[0] = coroutineScope;
        // A new saver is built on every call, but only the hm2 factory below is rebuilt when h
        // reports a different scope.
        qw4 saver = ToolbarCoordinatorSaverKt.toolbarCoordinatorSaver(coroutineScope);
        boolean changedInstance = composerImpl.h(coroutineScope);
        Object objRememberedValue2 = composerImpl.K();
        if (changedInstance || objRememberedValue2 == empty) {
            objRememberedValue2 = new hm2(coroutineScope, (byte) 1);
            composerImpl.f0(objRememberedValue2);
        }
        // inputs holds only the coroutine scope, so the coordinator is tied to that scope
        // instance.
        ToolbarCoordinator toolbarCoordinator = (ToolbarCoordinator) fn7.e(inputs, saver, (k82) objRememberedValue2,
                composerImpl, 0);
        boolean changedInstance2 = composerImpl.h(toolbarCoordinator);
        Object objRememberedValue3 = composerImpl.K();
        // The nc1 wrapper is rebuilt whenever the coordinator instance differs, so the effect
        // always refers to the current one.
        if (changedInstance2 || objRememberedValue3 == empty) {
            objRememberedValue3 = new nc1(toolbarCoordinator, (byte) 2);
            composerImpl.f0(objRememberedValue3);
        }
        m82 disposeEffect = (m82) objRememberedValue3;
        int stable = ToolbarCoordinator.$stable;
        // Closes the coordinator when it leaves the composition
        pw6.a(toolbarCoordinator, disposeEffect, composerImpl);
        return toolbarCoordinator;
    }

    private static final ToolbarCoordinator rememberNutrientToolbarCoordinator$lambda$0$0(yw0 coroutineScope) {
        // Kotlin default mask 14 (bits 1–3) leaves the three null arguments to their default
        // values, so only the scope is supplied.
        return new ToolbarCoordinator(coroutineScope, null, null, null, 14, null);
    }

    private static final gb1 rememberNutrientToolbarCoordinator$lambda$1$0(ToolbarCoordinator coordinator,
            hb1 effectScope) {
        return new RememberToolbarCoordinatorKt$rememberNutrientToolbarCoordinator$lambda$1$0$$inlined$onDispose$1(coordinator);
    }
}
