/*
 * Binds a remote item to a one-argument callback that either subscribes or unsubscribes the given
 * observer for that item's file-system changes. Variant 0 subscribes and any other value
 * unsubscribes. The argument is cast to ReferenceCountingObserver, so any other type throws
 * ClassCastException. The static call's result is returned as is.
 */
package unnamed;

import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileSystemConnection;
import com.pspdfkit.viewer.utils.ReferenceCountingObserver;

public final class RemoteItemCallback implements m82 {
    public final byte variant;
    public final RemoteFileSystemConnection.RemoteItem item;

    public RemoteItemCallback(RemoteFileSystemConnection.RemoteItem remoteItem, byte variant) {
        this.variant = variant;
        this.item = remoteItem;
    }

    @Override
    public final Object invoke(Object observer) {
        switch (this.variant) {
            case 0:
                return RemoteFileSystemConnection.RemoteItem.subscribeFileSystemChanges(this.item, (ReferenceCountingObserver) observer);
            default:
                return RemoteFileSystemConnection.RemoteItem.unsubscribeFileSystemChanges(this.item, (ReferenceCountingObserver) observer);
        }
    }
}
