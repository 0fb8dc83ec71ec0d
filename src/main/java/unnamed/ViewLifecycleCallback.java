/*
 * Callback with a required state-change hook and optional no-op attach and detach hooks.
 */
package unnamed;

import android.view.View;

public abstract class ViewLifecycleCallback {
    public abstract void onStateChanged(View view, int i);

    public void onAttached(View view) {
    }

    public void onDetached(View view) {
    }
}
