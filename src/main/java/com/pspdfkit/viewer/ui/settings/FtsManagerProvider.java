package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.modules.fts.FTSManager;

import unnamed.ClassReference;
import unnamed.ComposeFunction1;
import unnamed.KoinHelper;
import unnamed.Qualifier;

/**
 * Supplies the FTSManager for SearchSettingsFragment through Koin, using the given component,
 * qualifier and parameters.
 */
public final class FtsManagerProvider implements ComposeFunction1<FTSManager> {
    private final ComponentCallbacks thisInject;
    private final Qualifier qualifier;
    private final ComposeFunction1 parameters;

    public FtsManagerProvider(ComponentCallbacks thisInject, Qualifier qualifier, ComposeFunction1 parameters) {
        this.thisInject = thisInject;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final FTSManager invoke() {
        // Resolves on every call. The fragment's Lazy wrapper makes sure this happens once.
        return KoinHelper.getKoin(thisInject).resolve(ClassReference.getKClass(FTSManager.class), qualifier, parameters);
    }
}
