/*
 * Exposes a mounted storage volume as a file system connection built on the SAF connection.
 * authenticate asks the permission handler for access on the main thread. The granted tree uri is
 * kept in memory and also saved to the volume's mount point record on an IO coroutine.
 * getRootDirectory resolves the root from the in-memory uri first, then from the saved uri, and
 * fails when neither exists. The icon chooses between SD card and USB drawables from the volume
 * description, the SD check and any saved storage type, and it also saves the SD type.
 */
package com.pspdfkit.viewer.filesystem.provider.storagevolume

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.storage.StorageVolume
import com.pspdfkit.viewer.database.FileSystemMountPointModel
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.exceptions.FileSystemAuthenticationError
import com.pspdfkit.viewer.filesystem.provider.fromTreeUri
import com.pspdfkit.viewer.filesystem.provider.saf.SAFFileSystemConnection
import com.pspdfkit.viewer.modules.permissions.StorageVolumePermissionHandler
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import java.io.FileNotFoundException
import java.lang.reflect.Field
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import org.koin.java.KoinJavaComponent.get

class StorageVolumeFileSystemConnection(
    context: Context,
    identifier: String,
    name: String,
    override val provider: StorageVolumeFileSystemProvider,
    override val parameters: StorageVolumeFileSystemConnectionParameters
) : SAFFileSystemConnection(context, identifier, name, false, true, provider, parameters) {

    internal val fileSystemMountPointModelDao: FileSystemMountPointModelDao = get(FileSystemMountPointModelDao::class.java)

    /**
     * Finds the record whose identifier or storage volume uuid equals the volume's uuid. Otherwise
     * it returns a new, unsaved model keyed by that uuid, so callers must insert it for changes to
     * persist.
     */
    private fun getMountPointModel(): FileSystemMountPointModel =
        fileSystemMountPointModelDao.findByIdentifierOrStorageVolumeUuid(parameters.storageVolume.uuid, parameters.storageVolume.uuid) ?: FileSystemMountPointModel(parameters.storageVolume.uuid ?: "")

    /**
     * Tree uri granted while this connection exists. onAccessGranted sets it, and
     * findRootDirectory checks it before the saved uri.
     */
    private var uri: Uri? = null

    /**
     * Deferred, so findRootDirectory runs on subscription and its FileNotFoundException becomes
     * the Single's error.
     */
    override fun getRootDirectory(): Single<SAFTreeDirectory> = Single.fromCallable { findRootDirectory() }

    override fun authenticate(context: Context, fragmentManager: FragmentManager): Completable {
        // Only the in-memory uri is checked here. A uri saved in the database alone still leads to
        // a new permission request.
        if (uri != null) {
            return Completable.complete()
        }

        // Subscribing on the main thread makes the request, which receives the FragmentManager,
        // start there.
        return Completable.create { emitter -> askForAccess(context, fragmentManager, emitter) }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun validate(): Completable {
        throw UnsupportedOperationException("not implemented")
    }

    override val icon: Maybe<Drawable> get() = Maybe.fromCallable { resolveIconDrawable() }

    private fun askForAccess(context: Context, fragmentManager: FragmentManager, emitter: CompletableEmitter) {
        val permissionHandler: StorageVolumePermissionHandler = get(StorageVolumePermissionHandler::class.java)

        // The handler's callback finishes the emitter through onAccessGranted.
        permissionHandler.requestStorageVolumeAccess(parameters.storageVolume, context, fragmentManager) { accessGranted, uri -> onAccessGranted(emitter, accessGranted, uri) }
    }

    private fun onAccessGranted(emitter: CompletableEmitter, accessGranted: Boolean, uri: Uri?) {
        // Assigned even when null, so a callback without a uri clears one granted earlier.
        this.uri = uri

        // Persist the granted tree uri for this volume's mount point.
        if (uri != null) CoroutineScope(Dispatchers.IO).launch {
            getMountPointModel()
                    .apply {
                        // Reads the connection's uri field, which was set just above to the
                        // granted value.
                        this.uri = this@StorageVolumeFileSystemConnection.uri.toString()
                    }.apply {
                        this@StorageVolumeFileSystemConnection.fileSystemMountPointModelDao.insert(this)
                    }
        }
        if (accessGranted) {
            emitter.onComplete()
        } else {
            val exception = FileSystemAuthenticationError("External storage permission (read-write) is required, but has not been granted.")
            emitter.onError(exception)
        }
    }

    /**
     * The in-memory uri comes first, then the mount point's saved uri. Each resolved resource is
     * cast to SAFTreeDirectory.
     */
    private fun findRootDirectory(): SAFTreeDirectory = uri?.let {
        getResource(fromTreeUri(context, it)) as SAFTreeDirectory
    } ?: getMountPointModel().uri?.let {
        getResource(fromTreeUri(context, Uri.parse(it))) as SAFTreeDirectory
    } ?: throw FileNotFoundException("No uri set")

    /**
     * For example, a description "SD card" gives "sd" and "USB drive" gives "usb". A positive SD
     * check then forces "sd" and saves it. Finally, a saved storageType overrides both.
     */
    private fun resolveIconDrawable(): Drawable? = parameters.storageVolume.getDescription(context).let {
        val isSdType = parameters.storageVolume.isSdCard()

        var storageType = when {
            it.startsWith("sd", true) -> "sd"
            else -> "usb"
        }

        if (isSdType) {
            CoroutineScope(Dispatchers.IO).launch {
                getMountPointModel()
                        .apply {
                            this.storageType = "sd"
                        }.apply {
                            this@StorageVolumeFileSystemConnection.fileSystemMountPointModelDao.insert(this)
                        }
            }
            storageType = "sd"
        }

        // A stored storage type for this volume takes precedence.
        (fileSystemMountPointModelDao.findAll().firstOrNull { model -> model.storageVolumeUuid == parameters.storageVolume.uuid || model.identifier == parameters.storageVolume.uuid })?.apply {
            this.storageType?.let { storageType = it }
        }

        when (storageType) {
            "sd" -> context.getDrawable(R.drawable.sd_card)
            else -> context.getDrawable(R.drawable.usb_disk)
        }
    }

    companion object {
        // Hidden StorageVolume field, made accessible via reflection; null if unavailable.
        var subSystemField: Field? = try {
            StorageVolume::class.java
                    .getDeclaredField("mSubSystem")
                    .apply {
                        isAccessible = true
                    }
        } catch (e: Exception) {
            null
        }
    }
}
