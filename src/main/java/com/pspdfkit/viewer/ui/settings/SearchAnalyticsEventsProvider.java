/*
 * Supplies the AnalyticsEvents instance for the search settings screen from the Koin container
 * tied to the given component, and serves as a lazy initializer. The qualifier and parameters pass
 * straight to the lookup.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.analytics.AnalyticsEvents;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

public final class SearchAnalyticsEventsProvider implements Function0<AnalyticsEvents> {
    private final ComponentCallbacks thisInject;
    private final Qualifier qualifier;
    private final Function0 parameters;

    public SearchAnalyticsEventsProvider(ComponentCallbacks thisInject, Qualifier qualifier, Function0 parameters) {
        this.thisInject = thisInject;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final AnalyticsEvents invoke() {
        // Every call resolves again; the SYNCHRONIZED lazy that owns this provider runs it at most
        // once.
        return (AnalyticsEvents) ComponentCallbackExtKt.getKoin(thisInject).get(JvmClassMappingKt.getKotlinClass(AnalyticsEvents.class), qualifier, parameters);
    }
}
