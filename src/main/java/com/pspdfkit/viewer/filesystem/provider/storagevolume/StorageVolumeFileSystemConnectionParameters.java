/*
 * Wraps a StorageVolume as connection parameters and encodes it by its UUID when one exists,
 * otherwise by its string form.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume;

import android.os.storage.StorageVolume;

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters;

public final class StorageVolumeFileSystemConnectionParameters implements ConnectionParameters {
    private final StorageVolume storageVolume;

    public StorageVolumeFileSystemConnectionParameters(StorageVolume storageVolume) {
        this.storageVolume = storageVolume;
    }

    @Override
    public String encode() {
        // A volume without a UUID falls back to toString(), so its encoding depends on that
        // method's output.
        String uuid = this.storageVolume.getUuid();
        if (uuid != null) {
            return uuid;
        }
        String storageVolume = this.storageVolume.toString();
        return storageVolume;
    }

    public StorageVolume getStorageVolume() {
        return this.storageVolume;
    }
}
