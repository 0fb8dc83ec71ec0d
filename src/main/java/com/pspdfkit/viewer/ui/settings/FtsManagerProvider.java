/*
 * Supplies an FTSManager from the Koin container tied to the given component, and serves as the
 * initializer of a lazy property. The qualifier and parameters go unchanged to the container
 * lookup.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.modules.fts.FTSManager;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class FtsManagerProvider implements Function0<FTSManager> {
    private final ComponentCallbacks thisInject;
    private final Qualifier qualifier;
    private final Function0 parameters;

    public FtsManagerProvider(ComponentCallbacks thisInject, Qualifier qualifier, Function0 parameters) {
        this.thisInject = thisInject;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final FTSManager invoke() {
        // Every call does a fresh lookup; any caching is left to the lazy wrapper that owns this
        // provider.
        return (FTSManager) ComponentCallbackExtKt.getKoin(thisInject).get(JvmClassMappingKt.getKotlinClass(FTSManager.class), qualifier, parameters);
    }
}
