/*
 * Implements every StorageVolumeManager operation as a no-op, so callers can hold a manager that
 * never mounts or unmounts anything.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume;

import android.content.Intent;
import android.os.storage.StorageVolume;

/**
 * Storage volume manager that does nothing.
 */
public final class NoOpStorageVolumeManager implements StorageVolumeManager {
    @Override
    public boolean mountVolume(StorageVolume storageVolume) {
        // Always reports that no volume was mounted.
        return false;
    }

    @Override
    public void unmountVolume(StorageVolume storageVolume) {
    }

    @Override
    public void mountCurrentVolumes() {}

    @Override
    public void handleMediaMountedIntent(Intent intent) {
    }
}
