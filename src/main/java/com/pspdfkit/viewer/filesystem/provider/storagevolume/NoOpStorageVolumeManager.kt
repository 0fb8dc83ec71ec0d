/*
 * Implements every StorageVolumeManager operation as an empty call, so volume mounting, unmounting
 * and media-mounted intents are accepted and ignored.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.content.Intent
import android.os.storage.StorageVolume

/**
 * A [StorageVolumeManager] that does nothing.
 */
class NoOpStorageVolumeManager : StorageVolumeManager {
    override fun mountCurrentVolumes() {
        // no-op.
    }

    /**
     * Reports every volume as not mounted by returning false.
     */
    override fun mountVolume(storageVolume: StorageVolume): Boolean {
        // no-op.
        return false
    }

    override fun unmountVolume(storageVolume: StorageVolume) {
        // no-op.
    }

    override fun handleMediaMountedIntent(intent: Intent) {
        // no-op.
    }
}
