/*
 * Keeps a map from storage volumes to file-system connections, registering a temporary connection
 * for each volume that is mounted, not primary and not removable, and tearing connections down for
 * tracked volumes that no longer qualify. mountCurrentVolumes, also run for every media-mounted
 * intent, asks StorageManager for the current volumes, passes each to mountVolume and then
 * unmounts every tracked volume that mountVolume did not confirm. mountVolume adds the connection
 * to the store asynchronously and records it in the map only once the main thread sees success or
 * falls back to a stored connection. unmountVolume blocks while it closes streams and removes the
 * connection from the store.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.storage.StorageManager
import android.os.storage.StorageVolume
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.pspdfkit.viewer.filesystem.withIdentifier
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class StorageVolumeManagerImplV24(
    private val context: Context,
    private val connectionStore: FileSystemConnectionStore,
    private val fileSystemManager: FileSystemManager
) : StorageVolumeManager {

    /**
     * Written only from the main-thread callbacks in mountVolume and from unmountVolume.
     */
    private val connections = HashMap<StorageVolume, StorageVolumeFileSystemConnection>()

    override fun handleMediaMountedIntent(intent: Intent) {
        mountCurrentVolumes()
    }

    override fun mountCurrentVolumes() {
        val storageManager = context.getSystemService(Context.STORAGE_SERVICE) as StorageManager
        val storageVolumes = storageManager.storageVolumes
        // Starts as a copy of every tracked volume; whatever mountVolume does not confirm stays in
        // the list and is unmounted below.
        val currentConnections = connections.keys.toMutableList()
        storageVolumes.forEach { storageVolume ->
            if (mountVolume(storageVolume)) {
                currentConnections.remove(storageVolume)
            }
        }
        currentConnections.forEach { storageVolume ->
            unmountVolume(storageVolume)
        }
    }

    @SuppressLint("CheckResult")
    override fun mountVolume(storageVolume: StorageVolume): Boolean {
        val isPrimaryInternalStorage = storageVolume.isPrimary
        // Matches both the read-write mounted state and the read-only one, because the read-only
        // state string also starts with the mounted prefix.
        val isMounted = storageVolume.state.startsWith(Environment.MEDIA_MOUNTED)
        if (!isPrimaryInternalStorage && isMounted && !storageVolume.isRemovable) {
            // Already tracked, so the volume counts as mounted and no second connection is made.
            if (connections.containsKey(storageVolume)) {
                return true
            }

            val provider = fileSystemManager.fileSystemProviders.withIdentifier(StorageVolumeFileSystemProvider.IDENTIFIER) as StorageVolumeFileSystemProvider
            val connectionParameters = StorageVolumeFileSystemConnectionParameters(storageVolume)
            // The identifier comes from the volume UUID, which lets the failure path below look up
            // a stored connection for the same volume.
            val connection = StorageVolumeFileSystemConnection(context.applicationContext, "saf-volume-${storageVolume.uuid}", storageVolume.getDescription(context), provider, connectionParameters)
            // Acts as the default for blockingFirst, so an empty search yields this sentinel,
            // which is recognised by its identifier.
            val dummy = StorageVolumeFileSystemConnection(context.applicationContext, "dummy_first", storageVolume.getDescription(context), provider, connectionParameters)

            connectionStore.addTemporaryConnection(connection)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { connections[storageVolume] = connection },
                    { _ ->
                        // Adding failed, so reuse an already stored connection with the same identifier if there is one.
                        connectionStore.connections.flattenAsObservable().filter { it.identifier == connection.identifier }.blockingFirst(dummy).let { file ->
                            if (file.identifier != "dummy_first") {
                                // If no stored connection matched, the volume stays out of the map
                                // and is not unmounted later.
                                connections[storageVolume] = file as StorageVolumeFileSystemConnection
                            }
                        }
                    }
                )
            // Returns true as soon as the volume qualifies, before the asynchronous add has
            // finished.
            return true
        }
        return false
    }

    override fun unmountVolume(storageVolume: StorageVolume) {
        connections[storageVolume]?.let {
            // Streams are closed and awaited before the connection leaves the store, and the map
            // entry is dropped last.
            it.forceCloseStreams().blockingAwait()
            connectionStore.removeTemporaryConnection(it)
            connectionStore.removeConnection(it, false).blockingAwait()
            connections.remove(storageVolume)
        }
    }
}
