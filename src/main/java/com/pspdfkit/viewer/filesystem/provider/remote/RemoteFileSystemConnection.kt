/*
 * Exposes a remote file source as a FileSystemConnection whose files and folders are built from
 * metadata held by a per-connection RemoteLocalContext. The connection gets that context from its
 * provider when it is constructed, and routes identifier lookups, root retrieval and teardown
 * through it. RemoteFile and RemoteDirectory each wrap one metadata entry and hand reads, writes,
 * renames, moves, downloads, listing and search to the same context. Each resource forwards change
 * subjects from the context, keyed by metadata id, through reference-counted observers and rebinds
 * them when its metadata is replaced. Many calls block on the context's Rx results inside
 * fromCallable or defer, so the blocking happens when the returned Rx type is subscribed.
 */
package com.pspdfkit.viewer.filesystem.provider.remote

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import com.pspdfkit.viewer.utils.ReferenceCountingObserver
import com.pspdfkit.viewer.utils.getExtensionOfFile
import com.pspdfkit.viewer.utils.resolveKnownMimeTypesFromExtension
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.util.Date
import java.util.EnumSet
import androidx.fragment.app.FragmentManager

class RemoteFileSystemConnection(
    val context: Context,
    override val identifier: String,
    override var name: String,
    override val provider: RemoteFileSystemProvider,
    override val parameters: RemoteConnectionParameters,
    override val userModifiable: Boolean = true,
    override val hidden: Boolean = false) : FileSystemConnection {

    /**
     * This connection has no separate online state or login step: it always reports connected, and
     * validate and authenticate complete at once.
     */
    override val connected: Observable<Boolean> = Observable.just(true)

    /**
     * Obtained once per connection for parameters.fileSource; every resource of this connection
     * reaches the same instance through connection.localContext.
     */
    val localContext : RemoteLocalContext = provider.remoteLocalContextProvider.getLocalContext(parameters.fileSource, this)

    override fun validate(): Completable = Completable.complete()

    override fun authenticate(context: Context, fragmentManager: FragmentManager): Completable = Completable.complete()

    /**
     * Uri lookups are not supported; the Single fails with UnsupportedOperationException when
     * subscribed.
     */
    override fun getResource(uri: Uri): Single<FileSystemResource> = Single.error { UnsupportedOperationException() }

    /**
     * The lookup and its blocking metadata fetches run on the subscriber's thread, not when this
     * method is called.
     */
    override fun getResource(identifier: ResourceIdentifier): Single<FileSystemResource> = Single.fromCallable { getResourceHelper(identifier, this) }

    override val icon get() = provider.getIcon(this)

    /**
     * The root is created without a parent, which ends the upward chain that getResourceParent
     * builds.
     */
    override fun getRootDirectory(): Single<Directory> = localContext.rootMetadata.map{ metadata -> RemoteDirectory(metadata, this, null) }

    override fun getPreviewImage(context: Context, resource: FileSystemResource, point: Point) = provider.getThumbnail(this, context, resource, point)

    override fun closeConnection(): Completable {
        // The context deletion is awaited inside the callable, so the Completable finishes only
        // after it completes, and it carries any error from it.
        return Completable.fromCallable {
            closeConnectionHelper(this)
        }
    }

    companion object {
        private fun closeConnectionHelper(connection: RemoteFileSystemConnection) {
            connection.localContext.delete().blockingAwait()
        }

        /**
         * Gets a new instance of a resource based on the given [identifier].
         */
        private fun getResourceHelper(identifier: ResourceIdentifier, connection: RemoteFileSystemConnection): FileSystemResource {
            // Identifiers minted by another connection are rejected before any metadata lookup.
            if (identifier.connectionIdentifier != connection.identifier) {
                throw IllegalResourceIdentifierException("Wrong connection name inside resource identifier.")
            }

            // A null payload, or metadata that is neither a file nor a folder, falls through to
            // error() and fails with IllegalStateException.
            val resourceId = identifier.getStringPayload()
            if (resourceId != null) {
                val itemMetadata = connection.localContext.getMetadata(resourceId).blockingGet()
                when {
                    // File metadata is expected to be a RemoteFileMetadata, and the whole parent
                    // chain is resolved eagerly before the resource is returned.
                    itemMetadata.isFile() -> return RemoteFile(itemMetadata as RemoteFileMetadata, connection,getResourceParent(connection, itemMetadata.parentId))
                    itemMetadata.isFolder -> return RemoteDirectory(itemMetadata, connection, getResourceParent(connection, itemMetadata.parentId))
                }
            }

            error("The given identifier wasn't found in this connection.")
        }

        /**
         * Recurses upward with one blocking getMetadata per ancestor and stops at a null parentId.
         * For example, a file two folders below a root whose parentId is null costs three lookups:
         * the two folders and the root.
         */
        private fun getResourceParent(connection: RemoteFileSystemConnection, parentId: String?) : RemoteDirectory? {
            if (parentId == null) {
                return null
            }
            val parent = connection.localContext.getMetadata(parentId).blockingGet()
            return RemoteDirectory(parent, connection, getResourceParent(connection, parent.parentId))
        }
    }

    /**
     * Filesystem resource base class.
     */
    abstract class RemoteItem(metadata: RemoteMetadata, connection: RemoteFileSystemConnection, parent: Directory? = null) : FileSystemResource {

        /**
         * Fixed from the metadata given at construction; replacing metadata later does not change
         * it.
         */
        override val type: FileSystemResource.Type = if (metadata.isFolder) FileSystemResource.Type.DIRECTORY else FileSystemResource.Type.FILE
        /**
         * Replacing metadata also swaps in the change subject for the new id and rebinds
         * pathObserver, so existing subscribers follow the new id.
         */
        var metadata: RemoteMetadata = metadata
            set(value) {
                field = value
                fileSystemChangesSubject = connection.localContext.getChangesSubject(value.id)
                pathObserver.rebindSource()
            }
        final override val connection: RemoteFileSystemConnection = connection

        /**
         * Changes of this resource reported by the local context.
         */
        private var fileSystemChangesSubject : PublishSubject<Unit> = connection.localContext.getChangesSubject(metadata.id)
        /**
         * The first callback disposes any previous forwarding subscription before subscribing to
         * the current fileSystemChangesSubject, which keeps at most one active. The second
         * callback disposes it and clears the reference.
         */
        private val pathObserver = ReferenceCountingObserver<Unit>({ observer ->
            fileSystemSubscription?.dispose()
            fileSystemSubscription = fileSystemChangesSubject.subscribe { observer.onNext(Unit) }
        }, {
            fileSystemSubscription?.dispose()
            fileSystemSubscription = null
        })
        private var fileSystemSubscription: Disposable? = null
        private var parentDirectory: Directory? = parent

        /**
         * Built fresh from the current metadata id on every access, so it reflects renames and
         * moves; reading it also sets didUpdateMetadata.
         */
        override val identifier: ResourceIdentifier
            get() {
                didUpdateMetadata = true;
                return ResourceIdentifier(connection, metadata.id)
            }
        override val name: String get() = metadata.name
        override val parent: Directory? get() = parentDirectory
        /**
         * Remote resources expose no Uri.
         */
        override val uri: Uri? = null;

        /**
         * Sets a new [Directory] as the parent of this resource.
         *
         * @param parent The new parent directory.
         */
        open fun setParent(parent: Directory?) { this.parentDirectory = parent }

        override fun delete(): Completable {
            // Deletion is by metadata id only; the context does the removal.
            return getLocalContext(this).deleteFile(metadata.id);
        }

        override fun rename(name: String): Completable {
            // The context returns updated metadata, which is stored through the subclass setter so
            // the change subjects are rebound. Only then is pathObserver notified, so
            // observeChanges subscribers see the new name. ignoreElement drops the emitted value.
            return getLocalContext(this).renameFile(metadata, name).map { metadata ->
                                 if (this is RemoteFile) {
                                     this.setFileMetadata(metadata as RemoteFileMetadata)
                                 } else if (this is RemoteDirectory) {
                                     this.setFolderMetadata(metadata)
                                 }
                                this.pathObserver.onNext(Unit)
                            }.ignoreElement()
        }

        override fun moveTo(directory: Directory): Completable {
            // The target check runs at subscription, so a directory from another connection or of
            // another type makes the Completable fail with IllegalStateException instead of
            // throwing when moveTo is called.
            return Completable.defer {
                if (directory is RemoteDirectory && directory.connection == connection) {
                   return@defer getLocalContext(this).moveFile(metadata, directory.getFolderMetadata())
                            .map {
                                when (this) {
                                    is RemoteFile -> this.setFileMetadata(it as RemoteFileMetadata)
                                    is RemoteDirectory -> this.setFolderMetadata(it)
                                }
                                // The parent is updated after the metadata so that parent and
                                // identifier both reflect the new location before subscribers are
                                // notified.
                                setParent(directory)
                                pathObserver.onNext(Unit)
                                this
                            }.ignoreElement()
                } else {
                    error("You can only move to a dropbox directory on the same connection")
                }
            }
        }

        override fun observeChanges(): Observable<FileSystemResource> {
            // Every change emits this same instance rather than a fresh resource.
            return pathObserver.observable.map { this }
        }

        /**
         * Set to true by the identifier getter.
         */
        var didUpdateMetadata = false

        /**
         * Equality uses only the runtime class and the metadata; connection and parent are
         * ignored, so a copy() equals its original.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != javaClass) return false
            other as RemoteItem

            if (metadata != other.metadata) return false;

            return true
        }

        override fun hashCode(): Int {
            return metadata.hashCode()
        }

        /**
         * Returns the shared context of the given resource's connection, not necessarily this
         * one's.
         */
        fun getLocalContext(resource: RemoteItem) : RemoteLocalContext {
            return resource.connection.localContext;
        }
    }

    class RemoteFile : RemoteItem, File, RemoteFileSystemResource {

        /**
         * Holds the same object as metadata, typed as file metadata; setFileMetadata keeps the two
         * in step.
         */
        private var fileMetadata : RemoteFileMetadata

        override val hasCoverFile: Boolean
        override val supportedWriteModes: EnumSet<File.WriteMode>

        constructor(metadata : RemoteFileMetadata, connection: RemoteFileSystemConnection, parent : Directory? = null) : super(metadata, connection, parent) {
            this.fileMetadata = metadata;
            // Evaluated once from the state at construction; a later rename does not recompute it.
            this.hasCoverFile = isPdf
            // Only whole-file rewriting is offered; openOutputStream rejects APPEND.
            this.supportedWriteModes = EnumSet.of(File.WriteMode.REWRITE)
        }

        /**
         * Each access builds a new Single, and the file is opened only when it is subscribed.
         */
        override val inputStream: Single<InputStream> get() = Single.fromCallable { openInputStream(this) }

        override fun getOutputStream(mode : File.WriteMode): Single<OutputStream> {
            return Single.fromCallable{ openOutputStream(mode, this)}
        }

        override fun getFileDescriptor() : Single<ParcelFileDescriptor> = Single.fromCallable{ openFileDescriptor(this) }

        fun getFileMetadata() : RemoteFileMetadata = fileMetadata

        /**
         * Assigning metadata triggers the base setter, which rebinds the change subscription to
         * the new id.
         */
        fun setFileMetadata(value : RemoteFileMetadata) : Unit {
            fileMetadata = value
            metadata = fileMetadata
        }

        override val size: Long get() {
            // Asked of the context on every access, not cached here.
            return getLocalContext(this).getSize(fileMetadata)
        }

        override val lastModified: Date
            get() = fileMetadata.modifiedDate

        override val mimeType: String
            get() = resolveKnownMimeTypesFromExtension(getExtensionOfFile(fileMetadata.name)) ?: "application/octet-stream"

        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
            get() {
                // A new set is built on every access; PDFs also get PRINT and SHARE.
                val fileOperations = EnumSet.of(FileSystemResource.FileOperation.DELETE, FileSystemResource.FileOperation.RENAME)
                if (isPdf) {
                    fileOperations.add(FileSystemResource.FileOperation.PRINT)
                    fileOperations.add(FileSystemResource.FileOperation.SHARE)
                }

                return fileOperations;
            }

        override fun getSyncStatus() : RemoteFileSystemResource.SyncStatus {
            // The checks have a fixed priority: downloading, then uploading, then cached. For
            // example, a cached file that is being uploaded reports UPLOADING.
            if (getLocalContext(this).isFileBeingDownloaded(fileMetadata)) {
                return RemoteFileSystemResource.SyncStatus.DOWNLOADING;
            }
            if (getLocalContext(this).isFileBeingUploaded(fileMetadata)) {
                return RemoteFileSystemResource.SyncStatus.UPLOADING;
            }
            if (getLocalContext(this).isFileCached(fileMetadata)) {
                return RemoteFileSystemResource.SyncStatus.DOWNLOADED;
            }
            return RemoteFileSystemResource.SyncStatus.UNSYNCED;
        }

        override fun startDownload() {
            getLocalContext(this).startDownloadingFile(fileMetadata);
        }

        override fun observeDownloadProgress() : Observable<Float> {
            return getLocalContext(this).observeDownloadProgress(fileMetadata)
        }

        private fun openOutputStream(mode: File.WriteMode, remoteFile: RemoteFile): OutputStream {
            return when (mode) {
                // The IllegalStateException from error() becomes the Single's error through
                // fromCallable; any other mode asks the context for a writer and blocks until it
                // is available.
                File.WriteMode.APPEND -> error("This resource doesn't support append mode.")
                else -> remoteFile.getLocalContext(remoteFile).writeFile(fileMetadata).blockingGet()
            }
        }

        @Throws(FileNotFoundException::class)
        private fun openInputStream(remoteFile: RemoteFile): InputStream {
            // Blocks until the context yields the local file; a value that is not a java.io.File
            // fails with ClassCastException.
            var file = remoteFile.getLocalContext(remoteFile).getFile(fileMetadata).blockingGet() as java.io.File ;
            return FileInputStream(file)
        }

        @Throws(FileNotFoundException::class)
        private fun openFileDescriptor(remoteFile: RemoteFile): ParcelFileDescriptor {
            var file = remoteFile.getLocalContext(remoteFile).getFile(fileMetadata).blockingGet() as java.io.File ;
            // The descriptor is opened read-only on the local copy.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }

        override fun copy(): FileSystemResource {
            // The copy shares metadata, connection and parent, so it equals this instance.
            return RemoteFile(fileMetadata, connection, parent)
        }
    }

    class RemoteDirectory : RemoteItem, Directory {
        /**
         * The directory's mime type, operations and timestamp are fixed in the constructor.
         */
        override val mimeType: String
        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
        override val lastModified: Date

        /**
         * Holds the same object as metadata; setFolderMetadata keeps the two in step.
         */
        private var folderMetadata : RemoteMetadata

        private var contentSubscription: Disposable? = null
        private var contentChangesSubject : PublishSubject<Unit>
        /**
         * Separate from RemoteItem's private pathObserver: this one forwards the directory's
         * content-change subject rather than its own change subject.
         */
        private val pathObserver = ReferenceCountingObserver<Unit>({ emitter ->
            contentSubscription?.dispose()
            contentSubscription = contentChangesSubject.subscribe {
                emitter.onNext(Unit)
            }
        }, {
            contentSubscription?.dispose()
            contentSubscription = null
        })

        constructor(metadata : RemoteMetadata, connection: RemoteFileSystemConnection, parent : Directory? = null) : super(metadata, connection, parent) {
            this.folderMetadata = metadata
            this.mimeType = "text/directory"
            this.supportedFileOperations = EnumSet.of(FileSystemResource.FileOperation.DELETE,
                    FileSystemResource.FileOperation.CREATE_DIRECTORY,
                    FileSystemResource.FileOperation.CREATE_FILE,
                    FileSystemResource.FileOperation.RENAME)

            // No real timestamp is tracked; the directory always reports the epoch.
            this.lastModified = Date(0)
            // Content changes are keyed by the folder's id, so a rename or move must refresh this
            // subject (see setFolderMetadata).
            this.contentChangesSubject = getLocalContext(this).getContentChangesSubject(metadata.id);
        }

        override fun createFile(name: String): Single<OutputStream> {
            return getLocalContext(this).createFile(metadata.id, name)
        }

        override fun createSubDirectory(name: String): Single<Directory> {
            // The new directory's parent is this directory.
            return getLocalContext(this).createSubDirectory(metadata.id, name)
                    .map { directoryMetadata -> RemoteDirectory(directoryMetadata, connection, this) }
        }

        override fun list() : Single<List<FileSystemResource>> {
            // Entries are mapped in the order the context lists them. A file whose metadata is not
            // a RemoteFileMetadata falls to the folder check, and if it is not a folder either,
            // the whole Single fails.
            return getLocalContext(this).listFiles(metadata.id).flattenAsObservable().map<FileSystemResource> { metadata ->
                if (metadata.isFile() && metadata is RemoteFileMetadata) {
                        RemoteFile(metadata as RemoteFileMetadata, connection, this)
                } else if (metadata.isFolder ) {
                        RemoteDirectory(metadata, connection, this)
                } else {
                    error("Metadata is not valid.")
                }
            }.toList()

        }

        override fun observeContentChanges(): Observable<Directory> {
            // Emits this directory whenever the context reports a content change or the
            // content-change subject fires.
            return Observable.merge<Unit>(
                    getLocalContext(this).observeDirectoryContentChanges(metadata.id),
                    pathObserver.observable).map { this }
        }

        override fun isChild(resource: FileSystemResource): Single<Boolean> {
            // Deferred, so the comparison and context call happen at subscription.
            return Single.defer { isChildHelper(resource, this) }
        }

        override fun search(query: String): Single<List<RemoteFile>> {
            return Single.defer { searchInDirectory(query, this) }
        }

        override fun copy(): FileSystemResource {
            val copy = RemoteDirectory(folderMetadata, connection, parent)
            return copy
        }

        /**
         * Assigning metadata first rebinds the base change subscription. The content subject is
         * then replaced before rebindSource, so the rebind subscribes to the subject for the new
         * id.
         */
        fun setFolderMetadata(value : RemoteMetadata) : Unit {
            folderMetadata = value
            metadata = folderMetadata
            this.contentChangesSubject = getLocalContext(this).getContentChangesSubject(metadata.id);
            this.pathObserver.rebindSource()
        }

        fun getFolderMetadata(): RemoteMetadata {
            return folderMetadata
        }

        companion object {
            /**
             * Given a resource, check if it is a child of the given directory.
             *
             * @param resource  The item that will be checked.
             */
            private fun isChildHelper(resource: FileSystemResource, directory: RemoteDirectory): Single<Boolean> {
                // Resources from other connections return false without asking the context; a
                // resource on the same connection is assumed to be a RemoteItem.
                if (resource.connection != directory.connection) {
                    return Single.just(false)
                }

                return directory.getLocalContext(directory).isChild(directory.folderMetadata, (resource as RemoteItem).metadata)
            }

            private fun searchInDirectory(query: String, directory: RemoteDirectory): Single<List<RemoteFile>> {
                // A blank query such as "   " returns an empty list without contacting the
                // context.
                if (query.isBlank()) {
                    return Single.just(emptyList())
                }
                // Results are built without a parent, and any non-file entry fails the whole
                // search.
                return directory.getLocalContext(directory).searchFiles(directory.metadata, query).map { metadataList -> metadataList.map { metadata ->
                        if (metadata.isFile()) {
                            RemoteFile(metadata as RemoteFileMetadata, directory.connection)
                        } else {
                            error("Metadata is not valid.")
                        }
                    }
                }
            }
        }
    }
}
