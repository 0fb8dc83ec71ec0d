/*
 * Creates storage volume connections for the SAF-based file system. decodeConnectionParameters
 * turns an identifier into parameters for a volume that is currently mounted. createConnection
 * builds a StorageVolumeFileSystemConnection from those parameters. Both throw
 * IllegalArgumentException for input they cannot use.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.content.Context
import android.os.Environment
import android.os.storage.StorageManager
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.saf.SAFFileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer

class StorageVolumeFileSystemProvider(documentCoverRenderer: DocumentCoverRenderer, private val context: Context) :
        SAFFileSystemProvider(IDENTIFIER, documentCoverRenderer) {

    override fun decodeConnectionParameters(identifier: String): ConnectionParameters {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager

        // An identifier matches either the volume uuid or the volume's toString, so a volume
        // without a uuid can still be found by its string form.
        val existingStorageVolume = storageManager.storageVolumes.firstOrNull { volume -> volume.uuid == identifier || volume.toString() == identifier }

        // The prefix test accepts both MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY states, because
        // the read-only state string starts with the mounted one.
        if (existingStorageVolume == null || !existingStorageVolume.state.startsWith(Environment.MEDIA_MOUNTED)) {
            throw IllegalArgumentException("The given parameters don't match any existing volume.")
        }

        return StorageVolumeFileSystemConnectionParameters(existingStorageVolume)
    }

    /**
     * readOnly and useCache are not forwarded. StorageVolumeFileSystemConnection passes fixed
     * flags to its superclass.
     */
    override fun createConnection(identifier: String, name: String,
                                  parameters: ConnectionParameters, readOnly: Boolean, useCache: Boolean): FileSystemConnection {
        if (parameters !is StorageVolumeFileSystemConnectionParameters) {
            throw IllegalArgumentException("The given type of connection parameters is not supported.")
        }

        return StorageVolumeFileSystemConnection(context, identifier, name, this, parameters)
    }

    companion object {
        /**
         * Identifier passed to SAFFileSystemProvider for this provider.
         */
        const val IDENTIFIER = "StorageVolumeFileSystem"
    }
}
