/*
 * Decides whether a StorageVolume is an SD card by reading its subsystem field through reflection.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume;

import android.os.storage.StorageVolume;

import java.lang.reflect.Field;

public final class StorageVolumeFileSystemConnectionKt {
    /**
     * Check if given [StorageVolume] is an SD card.
     */
    public static final boolean isSdCard(StorageVolume storageVolume) {
        try {
            final Field field = StorageVolumeFileSystemConnection.Companion.getSubSystemField();
            if (field != null) {
                // A null field value throws here and is caught, giving false.
                return ((String) field.get(storageVolume)).equals("sd");
            }
        } catch (final Exception ignore) {
        }
        // Reached when the field is unavailable or reading it fails.
        return false;
    }
}
