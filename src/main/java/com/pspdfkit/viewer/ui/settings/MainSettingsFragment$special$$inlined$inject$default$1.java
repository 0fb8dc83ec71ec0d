package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import com.pspdfkit.viewer.ui.settings.banner.ProBannerPresenter;

import unnamed.ClassReflection;
import unnamed.ComposeFunction1;
import unnamed.DependencyQualifier;
import unnamed.ScopeResolver;

/**
 * Lazy initializer that looks up ProBannerPresenter in the scope of the given component. The
 * fragment passes null qualifier and parameters, so the unqualified binding is used.
 */
public final class MainSettingsFragment$special$$inlined$inject$default$1
implements ComposeFunction1 {
    final /* synthetic */ ComponentCallbacks $this_inject;
    final /* synthetic */ DependencyQualifier $qualifier;
    final /* synthetic */ ComposeFunction1 $parameters;

    public MainSettingsFragment$special$$inlined$inject$default$1(ComponentCallbacks componentCallbacks, DependencyQualifier qualifier, ComposeFunction1 composeFunction1) {
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = composeFunction1;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        return ScopeResolver.scopeOf((ComponentCallbacks)componentCallbacks).resolve(ClassReflection.classOf(ProBannerPresenter.class), (DependencyQualifier)this.$qualifier, (ComposeFunction1)this.$parameters);
    }
}
