/*
 * Defers one of six store updates as a ThrowingAction. The constructor keeps three untyped
 * arguments and a kind byte, and run casts them and calls the static method the kind selects.
 * Kinds 0 and 1 update a file in DatabaseDocumentStore, 2 and 3 update a connection in
 * PersistedFileSystemConnectionStore, 4 attaches a local file in RemoteLocalContextImpl, and any
 * other value puts a connection in StorageVolumeManagerImplV24.
 */
package unnamed;

import android.os.storage.StorageVolume;

import com.pspdfkit.viewer.database.FileSystemConnectionModel;
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.store.PersistedFileSystemConnectionStore;
import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileMetadata;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteLocalContextImpl;
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.storagevolume.StorageVolumeManagerImplV24;
import com.pspdfkit.viewer.modules.DatabaseDocumentStore;

import java.time.Instant;

public final class StoreCallbackTask implements ThrowingAction {
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Argument order must match the kind: the store comes first, except for kind 2, where the
     * connection is first and the store second.
     */
    public StoreCallbackTask(Object obj, Object obj2, Object obj3, byte b) {
        this.kind = b;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override
    public final void run() {
        // A mismatch between kind and argument types shows up as a ClassCastException only when
        // run executes, not at construction.
        switch (this.kind) {
            case 0:
                DatabaseDocumentStore.updateFileValue((DatabaseDocumentStore) this.first, (File) this.second, (String) this.third);
                return;
            case 1:
                DatabaseDocumentStore.updateFileTimestamp((DatabaseDocumentStore) this.first, (File) this.second, (Instant) this.third);
                return;
            case 2:
                PersistedFileSystemConnectionStore.renameConnectionInStore((FileSystemConnection) this.first, (PersistedFileSystemConnectionStore) this.second, (String) this.third);
                return;
            case 3:
                PersistedFileSystemConnectionStore.replaceConnectionModel((PersistedFileSystemConnectionStore) this.first, (FileSystemConnection) this.second, (FileSystemConnectionModel) this.third);
                return;
            case 4:
                RemoteLocalContextImpl.attachLocalFile((RemoteLocalContextImpl) this.first, (RemoteFileMetadata) this.second, (java.io.File) this.third);
                return;
            default:
                StorageVolumeManagerImplV24.putConnection((StorageVolumeManagerImplV24) this.first, (StorageVolume) this.second, (StorageVolumeFileSystemConnection) this.third);
                return;
        }
    }
}
