/*
 * Listens for media mount, unmount and eject broadcasts and for USB device attach and detach
 * broadcasts. Each broadcast is forwarded to the StorageVolumeManager obtained from Koin. For USB
 * attachment, the intent is handled a second time 500 ms later on the main thread. When the
 * intent's data path has at least two segments, the second segment becomes the storage device
 * identifier, and the storage volume UUID is read from the extras. On an IO coroutine, the
 * matching mount point row, or a new one, is then marked as "sd" and inserted.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbManager
import android.os.storage.StorageVolume
import com.pspdfkit.viewer.database.FileSystemMountPointModel
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao
import java.lang.reflect.Method
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import org.koin.java.KoinJavaComponent

class MediaMountedReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Register all the various intents with the system for it to notify about
         * [StorageVolume] updates.
         */
        fun registerForMountEvents(context: Context) {
            IntentFilter(Intent.ACTION_MEDIA_MOUNTED).let {
                it.addAction(Intent.ACTION_MEDIA_UNMOUNTED)
                it.addAction(Intent.ACTION_MEDIA_EJECT)
                // With a data scheme set, this filter matches only intents carrying file-scheme
                // data, so the USB actions, which carry no data, need the second filter and
                // receiver.
                it.addDataScheme("file")
                context.registerReceiver(MediaMountedReceiver(), it)
            }

            IntentFilter().let {
                it.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                it.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED)
                context.registerReceiver(MediaMountedReceiver(), it)
            }
        }

        private var storageVolumeUuidGetter: Method? = null

        private var storageVolumeUuidGetterResolved = false
    }

    /**
     * Returns the UUID of the receiver if it is a [StorageVolume], otherwise null.
     */
    private fun Any?.getStorageVolumeUuid(): String? {
        // Check if the target is even a StorageVolume.
        if (this == null) {
            return null
        }
        // The safe cast yields null for any extra that is not a StorageVolume.
        val storageVolume = this as? StorageVolume ?: return null

        return storageVolume.uuid
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            return
        }

        // The manager is fetched from Koin on every broadcast.
        val storageVolumeManager = KoinJavaComponent.get<StorageVolumeManager>(StorageVolumeManager::class.java)
        storageVolumeManager.handleMediaMountedIntent(intent)

        if (intent.action == UsbManager.ACTION_USB_DEVICE_ATTACHED) {
            // Handle the intent once more after a short delay.
            Observable.fromCallable {
                storageVolumeManager.handleMediaMountedIntent(intent)
            }
                .delaySubscription(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe()
        }

        if (intent.data != null && intent.data!!.pathSegments.size >= 2) {
            val uuid = intent.extras?.let {
                // The first key that holds a value wins, and uuid stays null when extras are
                // absent.
                val storageVolume = it["storage_volume"]
                        ?: it["android.os.storage.extra.STORAGE_VOLUME"]

                storageVolume.getStorageVolumeUuid()
            }

            val storageDeviceIdentifier = intent.data!!.pathSegments[1]

            // The database work runs on the IO dispatcher, so onReceive returns without waiting
            // for it.
            CoroutineScope(Dispatchers.IO).launch {
                val mountPointDb = KoinJavaComponent.get<FileSystemMountPointModelDao>(FileSystemMountPointModelDao::class.java)
                // When the lookup finds nothing, a new model keyed by the path identifier is
                // created.
                val model = mountPointDb.findByIdentifierOrStorageVolumeUuid(storageDeviceIdentifier, uuid)
                        ?: FileSystemMountPointModel(storageDeviceIdentifier)
                model.storageType = "sd"
                // The UUID is overwritten even when null, so an event without the extra clears a
                // previously stored UUID.
                model.storageVolumeUuid = uuid
                mountPointDb.insert(model)
            }
        }
    }
}
