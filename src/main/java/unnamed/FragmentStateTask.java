/*
 * Runs one of two setup steps on a fragment before it attaches, chosen by kind. Any non-zero kind
 * publishes the host context to the context helper and notifies its listeners, while kind 0
 * attaches the saved-state registry, enables saved-state handles and restores the registry from
 * the saved fragment state.
 */
package unnamed;

import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArraySet;

public final class FragmentStateTask extends PreAttachTask {
    public final byte kind;
    public final ViewFragment fragment;

    public FragmentStateTask(ViewFragment viewFragment, byte b) {
        super();
        this.kind = b;
        fragment = viewFragment;
    }

    @Override
    public final void onPreAttach() {
        byte b = kind;
        Bundle bundle = null;
        ViewFragment fragmentVar;
        if (b != (byte) 0) {
            fragmentVar = fragment;
            ContextAwareState contextAwareHelper = fragmentVar.mContextAwareHelper;
            BaseActivity context = (BaseActivity) (contextAwareHelper.context = fragmentVar.mHost.context);
            for (ContextListener listener : (CopyOnWriteArraySet<ContextListener>) contextAwareHelper.listeners) {
                listener.onContextAvailable(context);
            }
            return;
        }
        fragmentVar = fragment;
        fragmentVar.mSavedStateRegistryController.impl.performAttach();
        SavedStateHandles.enable(fragmentVar);
        if (fragmentVar.mSavedFragmentState != null) {
            bundle = fragmentVar.mSavedFragmentState.getBundle("registryState");
        }
        // Restore gets null when the fragment has no saved state.
        fragmentVar.mSavedStateRegistryController.performRestore(bundle);
    }
}
