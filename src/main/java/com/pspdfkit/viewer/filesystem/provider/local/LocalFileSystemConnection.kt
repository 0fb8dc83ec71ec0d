/*
 * Exposes one local directory tree as a FileSystemConnection. It checks the root folder, requests
 * storage permission when the parameters require it, resolves identifiers and file URIs to
 * LocalFile or LocalDirectory objects inside the root, and loads previews through Glide. File
 * watching goes through a cache keyed by canonical path: getFileWatcher hands out a shared
 * Observable and counts callers, and FileEventSource calls removeFileWatcherRef on disposal, so
 * the last release evicts the entry and stops the observer. The media scanner connection is opened
 * at construction and closed by closeConnection.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.FileObserver
import com.bumptech.glide.Glide
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.exceptions.FileSystemAuthenticationError
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.model.isImage
import com.pspdfkit.viewer.filesystem.model.isPdfOrImage
import com.pspdfkit.viewer.modules.permissions.Permission
import com.pspdfkit.viewer.modules.permissions.PermissionRequester
import com.pspdfkit.viewer.shared.utils.debug
import com.pspdfkit.viewer.utils.glide.FileSystemResourceSignature
import com.pspdfkit.viewer.utils.glide.FileWithCover
import java.io.File
import java.io.FileNotFoundException
import java.util.LinkedHashMap
import java.util.Objects
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.java.KoinJavaComponent
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable

class LocalFileSystemConnection(
        val context: Context,
        override val identifier: String,
        var nameFactory: () -> String,
        override val provider: LocalFileSystemProvider,
        override val parameters: LocalFileSystemConnectionParameters,
        override val userModifiable: Boolean = true,
        override val hidden: Boolean = false
) : FileSystemConnection {

    override var name: String
        get() = nameFactory()
        set(value) {
            // Reading always calls nameFactory. A write replaces it with a constant factory only
            // when the connection is user-modifiable and is otherwise ignored.
            if (userModifiable) {
                nameFactory = { value }
            }
        }

    override val icon: Maybe<Drawable>
        get() = Maybe.empty()

    val mediaScannerConnection = MediaScannerConnection(context, object : MediaScannerConnection.MediaScannerConnectionClient {
        override fun onMediaScannerConnected() {
        }

        override fun onScanCompleted(path: String?, uri: Uri?) {
        }
    })

    init {
        // Connects as soon as the object is built; closeConnection is the matching disconnect.
        mediaScannerConnection.connect()
    }

    /**
     * Maps canonical paths to shared watchers and is read or written only inside
     * synchronized(this) blocks.
     */
    private val fileWatcherCache: MutableMap<String, FileWatcher> = LinkedHashMap()
    /**
     * Canonicalised once, so the segment check in resolveResource and the parent walk in
     * resolveUriResource compare against a resolved path. requireNonNull throws at construction if
     * canonicalFile returns null.
     */
    private val rootDirectory = LocalDirectory(this, Objects.requireNonNull(parameters.rootFolder.canonicalFile))
    /**
     * Chosen once at construction, depending on whether the Android 11 storage permission can be
     * used.
     */
    private val storagePermission: Permission = if (Permission.canUseAndroid11StoragePermission()) {
        Permission.STORAGE_ANDROID11
    } else {
        Permission.STORAGE
    }

    /**
     * Always emits a single true value.
     */
    override val connected: Observable<Boolean> = Observable.just(true)

    override fun authenticate(context: Context, fragmentManager: FragmentManager): Completable {
        // Because of subscribeOn, this create block runs on the main thread, where the permission
        // request is started.
        return Completable.create { emitter ->
            if (parameters.requiresExternalStoragePermission) {
                requestExternalStoragePermission(context, fragmentManager, emitter)
            } else {
                emitter.onComplete()
            }
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    override fun closeConnection(): Completable {
        return Completable.fromAction { mediaScannerConnection.disconnect() }
    }

    fun getFileWatcher(file: File): Observable<FileEventKind> {
        synchronized(this) {
            // Keying on the canonical path makes different spellings of the same file share one
            // watcher.
            val tag = file.canonicalPath
            val fileWatcher = fileWatcherCache[tag]
            if (fileWatcher != null) {
                // Reuse previously created filewatcher.
                logFileWatcher(tag, "reusing cached filewatcher " + fileWatcher.observable.hashCode())
                // A cached entry gains one reference for each further caller, while a new entry
                // already starts at one. Example: two calls for the same file leave refCount at 2,
                // so two releases are needed before removeFileWatcherRef returns true.
                fileWatcher.addRef()
                return fileWatcher.observable
            } else {
                // Create a new filewatcher.
                val newFileWatcher = createFileWatcher(file)
                logFileWatcher(tag, "new filewatcher created " + newFileWatcher.observable.hashCode())
                fileWatcherCache[tag] = newFileWatcher
                return newFileWatcher.observable
            }
        }
    }

    override fun getPreviewImage(context: Context, resource: FileSystemResource, size: Point): Maybe<Drawable> {
        // Maybe.fromCallable completes empty when loadPreviewImage returns null, which happens for
        // resources that are not local PDFs or images. The Glide load blocks whatever thread
        // subscribes, since no scheduler is applied here.
        return Maybe.fromCallable { loadPreviewImage(resource, context, size) }
    }

    override fun getResource(uri: Uri): Single<FileSystemResource> {
        return Single.fromCallable<FileSystemResource> {
            // The !! turns each null result of resolveUriResource (a non-file scheme, no path, or
            // a path outside the root) into an error on the Single.
            resolveUriResource(uri, this@LocalFileSystemConnection)!!
        }.subscribeOn(Schedulers.io())
    }

    override fun getResource(identifier: ResourceIdentifier): Single<FileSystemResource> {
        return Single.fromCallable<FileSystemResource> {
            resolveResource(identifier, this@LocalFileSystemConnection)
        }.subscribeOn(Schedulers.io())
    }

    override fun getRootDirectory(): Single<LocalDirectory> {
        // Fails with validate's error instead of returning a root that is missing or is a file.
        return validate().andThen(Single.just(rootDirectory))
    }

    override fun toString(): String {
        return "LocalFileSystemConnection(identifier='$identifier', name='$name', provider=${provider.identifier}, parameters=$parameters, userModifiable=$userModifiable)"
    }

    override fun validate(): Completable {
        return if (rootDirectory.localFile.exists()) {
            if (rootDirectory.localFile.isDirectory) {
                Completable.complete()
            } else {
                Completable.error(IllegalArgumentException("Root folder was a file, not a directory: " + rootDirectory.localFile.absolutePath))
            }
        } else {
            Completable.error(IllegalArgumentException("The root directory does not exist: " + rootDirectory.localFile.absolutePath))
        }
    }

    fun logFileWatcher(path: String, msg: String) {
        debug(this, FILEWATCHER_TAG + " " + path + ": " + msg)
    }

    private fun createFileWatcher(file: File): FileWatcher {
        val tag = file.canonicalPath
        logFileWatcher(tag, "creating new filewatcher for " + tag)
        // The mask covers child events (CREATE, DELETE, MOVED_FROM, MOVED_TO) for directories as
        // well as self events (MODIFY, ATTRIB, CLOSE_WRITE, DELETE_SELF, MOVE_SELF) for the
        // watched path itself.
        val onObserve = FileEventSource(
                file,
                FileObserver.MODIFY or FileObserver.ATTRIB or FileObserver.CLOSE_WRITE or FileObserver.MOVED_FROM or
                        FileObserver.MOVED_TO or FileObserver.CREATE or FileObserver.DELETE or
                        FileObserver.DELETE_SELF or FileObserver.MOVE_SELF,
                this,
                tag
        )
        // Observable.create calls the same FileEventSource for every subscriber, so all
        // subscribers share its single FileObserver.
        return FileWatcher(Observable.create(onObserve))
    }

    fun removeFileWatcherRef(file: File): Boolean {
        // Returns true only when this release brings the count to zero and the entry is removed.
        // An uncached path, or one with references left, gives false.
        synchronized(this) {
            val tag = file.canonicalPath
            val fileWatcher = fileWatcherCache[tag]
            if (fileWatcher != null) {
                logFileWatcher(tag, "releaseRef filewatcher (" + fileWatcher.hashCode() + ")")
                if (fileWatcher.releaseRef() == 0) {
                    logFileWatcher(tag, "remove filewatcher from cache(" + fileWatcher.hashCode() + ")")
                    fileWatcherCache.remove(tag)
                    return true
                }
            }
        }
        return false
    }

    private fun requestExternalStoragePermission(context: Context, fragmentManager: FragmentManager, emitter: CompletableEmitter) {
        // The requester is looked up through Koin at call time, and its callback completes or
        // fails the emitter.
        val permissionRequester = KoinJavaComponent.get<PermissionRequester>(PermissionRequester::class.java)
        permissionRequester.requestPermission(context, fragmentManager, storagePermission) { granted ->
            handleStoragePermissionResult(emitter, granted)
        }
    }

    companion object {
        const val FILEWATCHER_TAG = "##fw"

        /**
         * FILE means the watched path itself changed, moved or vanished. DIRECTORY means an entry
         * inside a watched directory changed.
         */
        enum class FileEventKind {
            FILE,
            DIRECTORY
        }

        private fun handleStoragePermissionResult(emitter: CompletableEmitter, granted: Boolean) {
            if (granted) {
                emitter.onComplete()
            } else {
                val fileSystemAuthenticationError = FileSystemAuthenticationError("External storage permission (read-write) is required, but has not been granted.")
                // tryOnError returns false once the subscriber has disposed, and the error then
                // goes to the global RxJava handler instead of being dropped.
                if (!emitter.tryOnError(fileSystemAuthenticationError)) {
                    RxJavaPlugins.onError(fileSystemAuthenticationError)
                }
            }
        }

        private fun loadPreviewImage(resource: FileSystemResource, context: Context, size: Point): Drawable? {
            // Only LocalFile instances that are PDFs or images get a preview; anything else yields
            // null.
            return if (resource is LocalFile && resource.isPdfOrImage) {
                val image = resource.isImage
                if (image) {
                    val requestManager = Glide.with(context)
                    val localFile = resource.localFile
                    // The signature built from the resource becomes part of Glide's cache key for
                    // this file.
                    val request = requestManager.load(localFile)
                            .signature(FileSystemResourceSignature(resource))
                    val width = size.x
                    val height = size.y
                    val target = request.submit(width, height)
                    // get() blocks until Glide delivers the drawable and throws if the load fails.
                    target.get() as Drawable
                } else {
                    val requestManager = Glide.with(context)
                    // Non-image resources here are PDFs, which are loaded through Glide as a
                    // FileWithCover with no custom signature.
                    val fileWithCover = resource as FileWithCover
                    val request = requestManager.load(fileWithCover)
                    val width = size.x
                    val height = size.y
                    val target = request.submit(width, height)
                    target.get() as Drawable
                }
            } else {
                null
            }
        }

        private fun resolveResource(identifier: ResourceIdentifier, connection: LocalFileSystemConnection): BaseLocalFile {
            // Identifiers created by another connection are rejected before the path is read.
            if (identifier.connectionIdentifier != connection.identifier) {
                throw IllegalResourceIdentifierException("connectionIdentifier of the given ResourceIdentifier was " + identifier.connectionIdentifier + " but should have been " + connection.identifier + ".")
            }
            val localFilePath = identifier.getStringPayload()
                    ?: throw IllegalResourceIdentifierException("Identifier is missing local file system path in payload.")

            val localFile = File(localFilePath)
            try {
                val file = localFile.canonicalFile
                val rootParsedPath = connection.rootDirectory.localFile.toPath()
                val parsedPath = file.toPath()
                val rootPathSegments = rootParsedPath.toList()
                val pathSegments = parsedPath.toList()
                // Compares whole path segments, not string prefixes. Example: with root
                // /storage/emulated/0, the path /storage/emulated/0/Docs/a.pdf has segments
                // [storage, emulated, 0, Docs, a.pdf] whose first three match, so it passes, while
                // /storage/emulated/01/a.pdf differs at the third segment and is rejected.
                if (!(rootParsedPath.root == parsedPath.root && pathSegments.size >= rootPathSegments.size && rootPathSegments == pathSegments.subList(0, rootPathSegments.size))) {
                    throw IllegalArgumentException("The local file is not part of this connection: " + localFile.canonicalPath)
                } else if (!localFile.exists()) {
                    throw FileNotFoundException("The referenced local file does not exist: " + localFile.canonicalPath)
                }
            } catch (e: Throwable) {
                // Every failure above, including an IOException from canonicalFile, is rewrapped,
                // so callers see one exception type.
                throw IllegalResourceIdentifierException("Identifier parameters were not correct.", e)
            }

            // The returned resource wraps the path as given in the payload, not its canonical
            // form.
            return if (localFile.isDirectory) {
                LocalDirectory(connection, localFile)
            } else {
                LocalFile(connection, localFile)
            }
        }

        private fun resolveUriResource(uri: Uri, connection: LocalFileSystemConnection): BaseLocalFile? {
            val scheme = uri.scheme
            // A URI without a scheme is treated as a plain path; any scheme other than file yields
            // null.
            if (scheme != null && !scheme.contentEquals("file")) {
                debug("Only file URIs are supported")
                return null
            }

            val path = uri.path
            if (path != null) {
                val file = File(path).canonicalFile
                // An unreadable file throws instead of returning null, so getResource reports this
                // authentication error.
                if (!file.canRead()) {
                    throw FileSystemAuthenticationError("The file or directory could not be read.")
                }

                var maybeParentFolder: File? = file
                // Walks up the parents of the canonical file until one equals the root. Reaching
                // the top without a match means the file lies outside this connection.
                while (maybeParentFolder != null) {
                    if (maybeParentFolder == connection.rootDirectory.localFile) {
                        return if (file.isDirectory) {
                            LocalDirectory(connection, file)
                        } else {
                            LocalFile(connection, file)
                        }
                    }
                    maybeParentFolder = maybeParentFolder.parentFile
                }

                debug("Does not contain $uri")
                return null
            } else {
                debug("The URI provided is invalid")
                return null
            }
        }
    }

    data class FileWatcher constructor(
            val observable: Observable<FileEventKind>
    ) {

        /**
         * Starts at one for the caller that created the watcher. It has no lock of its own; addRef
         * and releaseRef are called only inside the connection's synchronized blocks. Because it
         * is declared outside the constructor, it is not part of the data class's equals or
         * hashCode.
         */
        private var refCount = 1

        fun addRef(): Int = ++refCount
        fun releaseRef(): Int = --refCount
    }

}
