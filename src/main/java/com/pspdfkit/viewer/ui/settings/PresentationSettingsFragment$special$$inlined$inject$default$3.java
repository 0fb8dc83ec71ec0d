package com.pspdfkit.viewer.ui.settings;

import android.content.ComponentCallbacks;

import unnamed.ClassReflection;
import unnamed.ComposeFunction1;
import unnamed.DependencyQualifier;
import unnamed.ScopeResolver;
import unnamed.TaskScheduler;

/**
 * Lazy initializer for TaskScheduler. The fragment passes the "ui" named qualifier, so the
 * scheduler bound under that name is returned rather than an unqualified one.
 */
public final class PresentationSettingsFragment$special$$inlined$inject$default$3
implements ComposeFunction1 {
    final /* synthetic */ ComponentCallbacks $this_inject;
    final /* synthetic */ DependencyQualifier $qualifier;
    final /* synthetic */ ComposeFunction1 $parameters;

    public PresentationSettingsFragment$special$$inlined$inject$default$3(ComponentCallbacks componentCallbacks, DependencyQualifier qualifier, ComposeFunction1 composeFunction1) {
        this.$this_inject = componentCallbacks;
        this.$qualifier = qualifier;
        this.$parameters = composeFunction1;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks componentCallbacks = this.$this_inject;
        return ScopeResolver.scopeOf((ComponentCallbacks)componentCallbacks).resolve(ClassReflection.classOf(TaskScheduler.class), (DependencyQualifier)this.$qualifier, (ComposeFunction1)this.$parameters);
    }
}
