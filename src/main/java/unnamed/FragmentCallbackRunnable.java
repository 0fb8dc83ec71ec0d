/*
 * Defers one fragment lifecycle callback, chosen by the kind byte, so it can be posted as a
 * Runnable and replayed later with the Bundle captured at construction.
 */
package unnamed;

import android.os.Bundle;

public final class FragmentCallbackRunnable implements Runnable {
    public final byte kind;
    public final ViewFragment fragment;
    public final Bundle savedState;

    public FragmentCallbackRunnable(ViewFragment viewFragment, Bundle bundle, byte kind) {
        this.kind = kind;
        this.fragment = viewFragment;
        this.savedState = bundle;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Kind 0 calls onViewCreated, 1 onViewStateRestored, 2 onSaveInstanceState, 3 onCreate,
        // and any other value onActivityCreated.
        switch (this.kind) {
            case 0:
                ViewFragment viewFragment = this.fragment;
                // mView is read when run executes, not when the runnable is built, so it is
                // whatever view the fragment holds at that moment.
                viewFragment.onViewCreated(viewFragment.mView, this.savedState);
                return;
            case 1:
                this.fragment.onViewStateRestored(this.savedState);
                return;
            case 2:
                this.fragment.onSaveInstanceState(this.savedState);
                return;
            case 3:
                this.fragment.onCreate(this.savedState);
                return;
            default:
                this.fragment.onActivityCreated(this.savedState);
                return;
        }
    }
}
