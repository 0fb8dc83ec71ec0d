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
public final class PresentationSettingsFragment$special$$inlined$inject$default$3
implements Function0 {
    final /* synthetic */ ComponentCallbacks $this_inject;
    final /* synthetic */ Qualifier $qualifier;
    final /* synthetic */ Function0 $parameters;

    public PresentationSettingsFragment$special$$inlined$inject$default$3(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 composeFunction1) {
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = composeFunction1;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        return AndroidKoinScopeExtKt.getKoinScope((ComponentCallbacks)componentCallbacks).get(JvmClassMappingKt.getKotlinClass(Scheduler.class), (Qualifier)this.$qualifier, (Function0)this.$parameters);
    }
}
