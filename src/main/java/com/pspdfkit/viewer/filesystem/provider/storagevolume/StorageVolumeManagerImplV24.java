package com.pspdfkit.viewer.filesystem.provider.storagevolume;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.pspdfkit.viewer.filesystem.FileSystemManager;
import com.pspdfkit.viewer.filesystem.FileSystemManagerKt;
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection;
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore;
import com.pspdfkit.viewer.shared.utils.RxHelpersKt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import unnamed.Intrinsics;
import unnamed.b40;
import unnamed.mj5;
import unnamed.xe;

/**
 * [android.os.storage.StorageVolume] manager implementation for API level 24 and above.
 */
public final class StorageVolumeManagerImplV24 implements StorageVolumeManager {
    private final Context context;
    private final FileSystemConnectionStore connectionStore;
    private final FileSystemManager fileSystemManager;
    /**
     * Keys are volumes with a registered connection. Entries are added only in the subscribe
     * callbacks of mountVolume and removed only in unmountVolume.
     */
    private final HashMap<StorageVolume, StorageVolumeFileSystemConnection> connections = new HashMap<>();

    public StorageVolumeManagerImplV24(
        Context context,
        FileSystemConnectionStore connectionStore,
        FileSystemManager fileSystemManager
    ) {
        this.context = context;
        this.connectionStore = connectionStore;
        this.fileSystemManager = fileSystemManager;
    }

    /**
     * Mount the given [android.os.storage.StorageVolume] as a file system connection.
     *
     * @return True if the volume has been mounted, false otherwise.
     */
    @Override
    @SuppressLint("CheckResult")
    public boolean mountVolume(final StorageVolume storageVolume) {
        // A volume failing any check below returns false, so mountCurrentVolumes unmounts any
        // connection it still has.
        if (!storageVolume.isPrimary()) {
            String state = storageVolume.getState();
            if (mj5.t(state, "mounted", false)) {
                // Removable volumes are not mounted.
                if (!storageVolume.isRemovable()) {
                    // An already mapped volume returns true without creating another connection,
                    // so repeated media broadcasts are harmless.
                    if (this.connections.containsKey(storageVolume)) {
                        return true;
                    }
                    final StorageVolumeFileSystemProvider provider =
                        (StorageVolumeFileSystemProvider) FileSystemManagerKt.withIdentifier(
                            this.fileSystemManager.getFileSystemProviders(),
                            "StorageVolumeFileSystem"
                        );
                    final StorageVolumeFileSystemConnectionParameters parameters =
                        new StorageVolumeFileSystemConnectionParameters(storageVolume);
                    // The identifier is built by string concatenation, so a volume with UUID
                    // "1234-ABCD" gets "saf-volume-1234-ABCD" and one without a UUID gets
                    // "saf-volume-null". A null description throws NullPointerException.
                    final StorageVolumeFileSystemConnection fileSystemConnection =
                        new StorageVolumeFileSystemConnection(Objects.requireNonNull(this.context.getApplicationContext()), "saf-volume-" + storageVolume.getUuid(), Objects.requireNonNull(storageVolume.getDescription(this.context)), provider, parameters);
                    // This is only a default for the lookup below. Its "dummy_first" identifier
                    // keeps it out of the map.
                    final StorageVolumeFileSystemConnection dummyFirstConnection =
                        new StorageVolumeFileSystemConnection(Objects.requireNonNull(this.context.getApplicationContext()), "dummy_first", Objects.requireNonNull(storageVolume.getDescription(this.context)), provider, parameters);
                    // The map is updated in these callbacks, so it can lag behind the true result
                    // this method has already returned.
                    this.connectionStore.addTemporaryConnection(fileSystemConnection).observeOn(xe.a()).subscribe(
                        () -> this.connections.put(storageVolume, fileSystemConnection),
                        error -> {
                            // Fall back to an already stored connection with the same identifier.
                            final b40 firstObserver = new b40(1);
                            Objects.requireNonNull(dummyFirstConnection, "defaultItem is null");
                            RxHelpersKt.flattenAsObservable(StorageVolumeManagerImplV24.this.connectionStore.getConnections())
                                .e(connection -> Intrinsics.areEqual(((FileSystemConnection) connection).getIdentifier(), fileSystemConnection.getIdentifier()))
                                .p(firstObserver);
                            Object first = firstObserver.c();
                            // A null result means no stored connection has the same identifier, so
                            // the dummy is used and nothing is recorded.
                            FileSystemConnection fileSystemConnectionFinal = (FileSystemConnection) (first != null ? first : dummyFirstConnection);
                            if (!Intrinsics.areEqual(fileSystemConnectionFinal.getIdentifier(), "dummy_first")) {
                                StorageVolumeManagerImplV24.this.connections.put(storageVolume, (StorageVolumeFileSystemConnection) fileSystemConnectionFinal);
                            }
                        });
                    // True is returned once the add is requested. The outcome is known only in the
                    // callbacks.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unmount the given volume.
     */
    @Override
    public void unmountVolume(StorageVolume storageVolume) {
        // An unknown volume is ignored. The steps block the calling thread: streams are closed
        // first, and the map entry is dropped last.
        StorageVolumeFileSystemConnection connection = this.connections.get(storageVolume);
        if (connection != null) {
            // Close any streams opened from this connection and remove the connection.
            connection.forceCloseStreams().blockingAwait();
            this.connectionStore.removeTemporaryConnection(connection);
            this.connectionStore.removeConnection(connection, false).blockingAwait();
            this.connections.remove(storageVolume);
        }
    }

    /**
     * Mount all currently connected volumes. Unmount any disconnected volumes.
     */
    @Override
    public void mountCurrentVolumes() {
        Object service = this.context.getSystemService("storage");
        List<StorageVolume> volumes = ((StorageManager) service).getStorageVolumes();
        // keySet is a live view of the map. It is copied into a list below because unmountVolume
        // removes map entries during the second loop.
        Set<StorageVolume> keysCopy = this.connections.keySet();
        // This is a copy of StorageVolume connections that have not been remounted.
        // This set of connections should be unmounted afterwards.
        List<StorageVolume> connectionsToUnmount = new ArrayList<>(keysCopy);
        for (final StorageVolume storageVolume : volumes) {
            // Mount the volume unless the volume is already mounted.
            // If the volume is mounted, remove the corresponding entry from connectionsToUnmount.
            if (this.mountVolume(storageVolume)) {
                // A true result also covers a mount still in progress, so that volume is kept.
                connectionsToUnmount.remove(storageVolume);
            }
        }
        // Unmount any connections that have not been remounted.
        for (final StorageVolume remainingConnectionToUnmount : connectionsToUnmount) {
            this.unmountVolume(remainingConnectionToUnmount);
        }
    }

    /**
     * Handle an intent received from a broadcast receiver that indicates that a new media volume has been mounted.
     */
    @Override
    public void handleMediaMountedIntent(Intent intent) {
        // The intent contents are not read. A full rescan covers both added and removed volumes.
        this.mountCurrentVolumes();
    }
}
