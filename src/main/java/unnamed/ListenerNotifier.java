/*
 * Relays a change notification on the main thread to every listener registered on the host,
 * passing the same flag.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class ListenerNotifier implements ChangeListener {
    public final ListenerHost host;

    public ListenerNotifier(ListenerHost host) {
        this.host = host;
    }

    @Override // unnamed.ChangeListener
    public final void notifyChanged(boolean confEvent) {
        ArrayList list;
        ThreadAssert.assertMainThread();
        synchronized (this.host) {
            // The copy is taken under the host's lock, so listeners can be added or removed during
            // the loop without affecting this pass.
            list = new ArrayList((HashSet) this.host.listeners);
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            ((ChangeListener) list.get(i)).notifyChanged(confEvent);
        }
    }
}
