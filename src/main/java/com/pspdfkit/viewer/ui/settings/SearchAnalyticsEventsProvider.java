package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.analytics.AnalyticsEvents;

import unnamed.ClassReference;
import unnamed.ComposeFunction1;
import unnamed.KoinHelper;
import unnamed.Qualifier;

/**
 * Supplies AnalyticsEvents for SearchSettingsFragment by resolving it through Koin from the given
 * component, with an optional qualifier and parameters.
 */
public final class SearchAnalyticsEventsProvider implements ComposeFunction1<AnalyticsEvents> {
    private final ComponentCallbacks thisInject;
    private final Qualifier qualifier;
    private final ComposeFunction1 parameters;

    public SearchAnalyticsEventsProvider(ComponentCallbacks thisInject, Qualifier qualifier, ComposeFunction1 parameters) {
        this.thisInject = thisInject;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final AnalyticsEvents invoke() {
        // Resolves on every call. The fragment's Lazy wrapper makes sure this happens once.
        return KoinHelper.getKoin(thisInject).resolve(ClassReference.getKClass(AnalyticsEvents.class), qualifier, parameters);
    }
}
