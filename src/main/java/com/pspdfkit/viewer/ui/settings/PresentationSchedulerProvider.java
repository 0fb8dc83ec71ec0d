package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import org.koin.core.qualifier.Qualifier;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import io.reactivex.rxjava3.core.Scheduler;

/**
 * Lazy initializer for Scheduler. The fragment passes the "ui" named qualifier, so the
 * scheduler bound under that name is returned rather than an unqualified one.
 */
public final class PresentationSchedulerProvider
implements Function0 {
    final ComponentCallbacks componentCallbacks;
    final Qualifier qualifier;
    final Function0 parameters;

    public PresentationSchedulerProvider(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 parameters) {
        this.componentCallbacks = componentCallbacks;
        this.qualifier = qualifier;
        this.parameters = parameters;
    }

    @Override
    public final Object invoke() {
        return AndroidKoinScopeExtKt.getKoinScope(this.componentCallbacks).get(JvmClassMappingKt.getKotlinClass(Scheduler.class), this.qualifier, this.parameters);
    }
}
