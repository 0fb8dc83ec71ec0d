package com.pspdfkit.viewer.filesystem.provider.storagevolume;

import android.content.Intent;
import android.os.storage.StorageVolume;

/**
 * Interface for managing storage volumes (see [StorageVolume]).
 */
public interface StorageVolumeManager {
    /**
     * Mount the given [android.os.storage.StorageVolume] as a file system connection.
     *
     * @return True if the volume has been mounted, false otherwise.
     */
    boolean mountVolume(StorageVolume storageVolume);

    /**
     * Unmount the given volume.
     */
    void unmountVolume(StorageVolume storageVolume);

    /**
     * Mount all currently connected volumes. Unmount any disconnected volumes.
     */
    void mountCurrentVolumes();

    /**
     * Handle an intent received from a broadcast receiver that indicates that a new media volume has been mounted.
     */
    void handleMediaMountedIntent(Intent intent);
}
