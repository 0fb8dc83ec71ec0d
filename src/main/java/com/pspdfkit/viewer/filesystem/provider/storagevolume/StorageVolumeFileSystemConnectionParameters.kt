package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.os.storage.StorageVolume

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters

/**
 * Parameters identifying a storage volume.
 *
 * @param storageVolume The storage volume.
 */
class StorageVolumeFileSystemConnectionParameters(val storageVolume: StorageVolume) : ConnectionParameters {
    /**
     * This is the UUID, or the volume's toString() when the volume has no UUID.
     */
    override fun encode() = storageVolume.uuid ?: storageVolume.toString()
}
