/*
 * Connects to a directory tree the user granted through the Storage Access Framework. The tree URI
 * is resolved to its root directory when the object is built, and getRootDirectory, validate and
 * authenticate all reuse that one root. The icon is chosen from the URI text and any stored mount
 * point that matches it.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.pspdfkit.viewer.database.FileSystemMountPointModelDao
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.exceptions.ConnectionUnavailableException
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.provider.fromTreeUri
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import org.koin.java.KoinJavaComponent
import java.io.FileNotFoundException

/**
 * SAF-specific implementation of [FileSystemConnection].
 */
class StorageAccessTreeFileSystemConnection(
    context: Context,
    identifier: String,
    name: String,
    override val provider: StorageAccessTreeFileSystemProvider,
    override val parameters: StorageAccessTreeFileSystemConnectionParameters
) : SAFFileSystemConnection(context, identifier, name, false, true, provider, parameters) {
    /**
     * Because the root is resolved in the constructor, a tree that cannot be found makes
     * construction throw ConnectionUnavailableException.
     */
    private val rootTreeDirectory: SAFTreeDirectory = try {
        getResource(fromTreeUri(context, parameters.treeUri)) as SAFTreeDirectory
    } catch (e: FileNotFoundException) {
        throw ConnectionUnavailableException("The connection with URI ${parameters.treeUri} is currently not available.", e)
    }

    override fun getRootDirectory(): Single<Directory> = Single.fromCallable { rootTreeDirectory }

    /**
     * This is injected lazily, so the mount point store is first looked up when icon is evaluated.
     */
    private val fileSystemMountPointModelDao by KoinJavaComponent.inject<FileSystemMountPointModelDao>(FileSystemMountPointModelDao::class.java)

    override val icon: Maybe<Drawable>
        get() = Maybe.fromCallable {
            val treeUri = parameters.treeUri.toString()
            // The match ignores case. A URI containing "primary" starts as "folder", and any other
            // URI starts as "usb".
            val isPrimary = treeUri.contains("primary", ignoreCase = true)
            var storageType = if (isPrimary) "folder" else "usb"

            // A known mount point matching the tree URI overrides the guessed storage type.
            fileSystemMountPointModelDao.findAll().firstOrNull { mountPoint ->
                parameters.treeUri.contains(mountPoint.storageVolumeUuid) || parameters.treeUri.contains(mountPoint.identifier)
            }?.storageType?.let { mountPointStorageType ->
                storageType = mountPointStorageType
            }

            // Only "sd" and "usb" map to drawables. For "folder" or any other type the callable
            // returns null, so the Maybe completes empty.
            when (storageType) {
                "sd" -> ContextCompat.getDrawable(context, R.drawable.sd_card)
                "usb" -> ContextCompat.getDrawable(context, R.drawable.usb_disk)
                else -> null
            }
        }

    /**
     * The deferred check runs canRead again on each subscription.
     */
    override fun validate(): Completable {
        return Completable.defer {
            if (!rootTreeDirectory.documentFile.canRead()) {
                Completable.error(IllegalStateException("Could not access SAF root directory of this connection."))
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * No interactive step is taken here; authenticating only repeats the readability check.
     */
    override fun authenticate(context: Context, fragmentManager: FragmentManager): Completable {
        return validate()
    }
}

/**
 * This is a case-insensitive substring test on the URI string. A null argument gives false, so
 * mount points with null fields never match.
 */
internal fun Uri.contains(otherUri: String?) = if (otherUri != null) toString().contains(otherUri, ignoreCase = true) else false
