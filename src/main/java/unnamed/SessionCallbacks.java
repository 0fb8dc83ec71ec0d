/*
 * Reports load outcomes to the owning host's state listener. A failure forwards its own state, and
 * a success forwards SUCCESS and returns true.
 */
package unnamed;

import android.os.Bundle;

public final class SessionCallbacks extends LoaderCallbacksBase {

    public final ActivityHost owner;

    @Override
    public final void onFailure(ConnectionState state) {
        owner.stateListener.onStateChanged(state);
        System.currentTimeMillis();
    }

    @Override
    public final boolean onSuccess() {
        owner.stateListener.onStateChanged(ConnectionState.SUCCESS);
        return true;
    }

    public SessionCallbacks(ActivityHost host, int port, Bundle args) {
        super(host, port, args);
        // The host is stored here as well as passed to the superclass, so that both callbacks can
        // reach its stateListener.
        owner = host;
    }
}
