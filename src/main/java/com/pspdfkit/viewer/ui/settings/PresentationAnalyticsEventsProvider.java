/*
 * Supplies the AnalyticsEvents bound in Koin as a Function0: each invoke resolves it from the
 * scope of the stored component, handing the stored qualifier and parameters to the lookup
 * unchanged.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.analytics.AnalyticsEvents;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import org.koin.core.qualifier.Qualifier;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;

public final class PresentationAnalyticsEventsProvider
implements Function0 {
    final ComponentCallbacks componentCallbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PresentationAnalyticsEventsProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        this.componentCallbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        // The scope is fetched on every call rather than captured in the constructor, so each
        // lookup goes through the component's scope at that moment.
        return AndroidKoinScopeExtKt.getKoinScope(this.componentCallbacks).get(JvmClassMappingKt.getKotlinClass(AnalyticsEvents.class), this.qualifier, this.parameters);
    }
}
