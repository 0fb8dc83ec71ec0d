/*
 * When invoked, this looks up a FeatureInteractor in the Koin scope of the stored component, using
 * the stored qualifier and parameters. PresentationSettingsFragment wraps one in a SYNCHRONIZED
 * Lazy, so the interactor is resolved only when availability is first subscribed to.
 */
package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.feature.FeatureInteractor;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import org.koin.core.qualifier.Qualifier;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;

public final class PresentationSettingsFragment$special$$inlined$inject$default$2
implements Function0 {
    final /* synthetic */ ComponentCallbacks $this_inject;
    final /* synthetic */ Qualifier $qualifier;
    final /* synthetic */ Function0 $parameters;

    public PresentationSettingsFragment$special$$inlined$inject$default$2(ComponentCallbacks componentCallbacks, Qualifier qualifier, Function0 composeFunction1) {
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = composeFunction1;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        // Every invoke repeats the scope lookup, and the surrounding Lazy keeps it to one call per
        // fragment.
        return AndroidKoinScopeExtKt.getKoinScope((ComponentCallbacks)componentCallbacks).get(JvmClassMappingKt.getKotlinClass(FeatureInteractor.class), (Qualifier)this.$qualifier, (Function0)this.$parameters);
    }
}
