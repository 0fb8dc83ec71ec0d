/*
 * Presents a hidden, read-only top-level directory that gathers every visible file system
 * connection together with the contents of the internal documents connection. getRootDirectory
 * builds an anonymous Directory whose list and observeChanges read from fileSystemConnectionStore.
 * Its createFile and createSubDirectory are forwarded to the root of the connection with
 * identifier "internal-documents", found through internalFilesConnection. Entries for other
 * connections are wrapped in FileSystemConnectionDirectory, and getPreviewImage uses that wrapper
 * to show the wrapped connection's icon. Authentication, closing and validation complete at once,
 * since there is nothing to connect to.
 */
package com.pspdfkit.viewer.filesystem.provider.root

import android.content.Context
import android.graphics.Point
import android.net.Uri
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.OutputStream
import java.util.Date
import java.util.EnumSet

class RootFileSystemConnection(
        override val provider: RootFileSystemProvider,
        val documentStore: DocumentStore,
        val fileSystemConnectionStore: FileSystemConnectionStore) : FileSystemConnection {

    /**
     * Users can't edit this connection, and because hidden is true, the listing built by list()
     * leaves it out, since that listing drops hidden connections.
     */
    override val userModifiable: Boolean = false

    override val identifier: String = IDENTIFIER

    override var name: String = NAME

    override val parameters: ConnectionParameters = RootConnectionParams.INSTANCE

    override val icon: Maybe<Drawable>
        get() = Maybe.empty()

    override val hidden: Boolean = true

    /**
     * Always reports connected, as a single-item stream that then completes.
     */
    override val connected: Observable<Boolean> = Observable.just(true)

    // The connection holding the app's internal documents.
    internal val internalFilesConnection: Single<FileSystemConnection>
        get() {
            // The getter builds a new Single on every access, and the store is read only when that
            // Single is subscribed. If no stored connection has the identifier
            // "internal-documents", firstOrError signals NoSuchElementException, which then fails
            // createFile, createSubDirectory, list and observeChanges.
            val connections = fileSystemConnectionStore.connections.flattenAsObservable()
                    .filter { connection -> connection.identifier == "internal-documents" }
            return connections.firstOrError()
        }

    override fun authenticate(context: Context, fragmentManager: FragmentManager): Completable {
        return Completable.complete()
    }

    override fun closeConnection(): Completable {
        return Completable.complete()
    }

    override fun getResource(identifier: ResourceIdentifier): Single<out FileSystemResource> {
        // Unlike the Uri overload below, this throws at call time instead of returning a failing
        // Single, so callers get the exception before they subscribe.
        throw UnsupportedOperationException("Resource retrieval is not implemented by this provider.")
    }

    override fun getResource(uri: Uri): Single<out FileSystemResource> {
        return Single.error(UnsupportedOperationException("Resource from URI is not supported"))
    }

    override fun getRootDirectory(): Single<out Directory> {
        // Each call returns a new directory object, so lastModified is the time of that call,
        // while identifier is always "root" on this connection.
        return Single.just(object : Directory {
            override val connection: RootFileSystemConnection = this@RootFileSystemConnection
            override val parent: Directory? = null
            override val identifier: ResourceIdentifier = ResourceIdentifier(connection, "root")
            override val mimeType: String = "vnd.viewer.dir/root"
            override val type: FileSystemResource.Type = FileSystemResource.Type.DIRECTORY
            override val lastModified: Date = Date()
            override val uri: Uri? = null
            override val name: String = "root-directory"
            override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
                get() {
                    // A new set is built on each access, so a caller that changes the returned set
                    // can't affect later reads; CREATE_FILE is the only operation in it.
                    val operations: EnumSet<FileSystemResource.FileOperation> =
                            EnumSet.noneOf(FileSystemResource.FileOperation::class.java)
                    operations.add(FileSystemResource.FileOperation.CREATE_FILE)
                    return operations
                }

            override fun copy(): FileSystemResource {
                throw UnsupportedOperationException("This directory can't be copied.")
            }

            override fun delete(): Completable {
                return Completable.error(UnsupportedOperationException("Can't delete the RootFileSystemDirectory"))
            }

            override fun isChild(resource: FileSystemResource): Single<Boolean> {
                return Single.error(UnsupportedOperationException("not implemented"))
            }

            override fun createFile(name: String): Single<out OutputStream> {
                // Files land in the root of the internal documents connection, not in this virtual
                // directory, and the returned stream is the one that directory's createFile gives.
                return internalFilesConnection.flatMap { connection -> connection.getRootDirectory() }
                        .flatMap { directory -> directory.createFile(name) }
            }

            override fun createSubDirectory(name: String): Single<Directory> {
                return internalFilesConnection.flatMap { connection -> connection.getRootDirectory() }
                        .flatMap { directory -> directory.createSubDirectory(name) }
            }

            override fun list(): Single<List<FileSystemResource>> {
                // Merges two sources: each non-hidden stored connection wrapped as a
                // FileSystemConnectionDirectory, and the entries of the internal documents root.
                // toList waits for both to complete, so a failure in either fails the whole
                // listing. Merge also sets no fixed order between the two groups.
                return Observable.merge(
                        fileSystemConnectionStore.connections.flattenAsObservable()
                                .filter { connection -> !connection.hidden }
                                .map<FileSystemResource> { connection ->
                                    FileSystemConnectionDirectory(connection,
                                            this@RootFileSystemConnection, fileSystemConnectionStore)
                                },
                        internalFilesConnection
                                .flatMap { connection -> connection.getRootDirectory() }
                                .flatMap { directory -> directory.list() }.flattenAsObservable()
                ).toList()
            }

            override fun search(query: String): Single<List<com.pspdfkit.viewer.filesystem.model.File>> {
                return Single.just(emptyList())
            }

            // Content changes and changes to this directory share the same stream here.
            override fun observeContentChanges(): Observable<out FileSystemResource> {
                return observeChanges()
            }

            override fun observeChanges(): Observable<out FileSystemResource> {
                val rootDirectories = internalFilesConnection.flatMap { connection -> connection.getRootDirectory() }
                // Passes on the internal root's content changes as they arrive. For each store
                // change it also emits a freshly built root directory, so observers can list
                // again. Int.MAX_VALUE lifts flatMap's concurrency limit, and each inner source is
                // a single-item Single that ends at once.
                return Observable.merge(
                        rootDirectories.flatMapObservable { directory -> directory.observeContentChanges() },
                        fileSystemConnectionStore.observeChanges()
                                .flatMap({ _ -> this@RootFileSystemConnection.getRootDirectory().toObservable() }, Int.MAX_VALUE))
            }

            override fun moveTo(directory: Directory): Completable {
                return Completable.error(UnsupportedOperationException("Moving is not supported"))
            }

            override fun rename(newName: String): Completable {
                return Completable.error(UnsupportedOperationException("Renaming of the root directory is not possible."))
            }
        })
    }

    override fun getPreviewImage(context: Context, resource: FileSystemResource,
                                 size: Point): Maybe<Drawable> {
        // Only entries that list() produced for stored connections are
        // FileSystemConnectionDirectory; entries from the internal documents root get no preview
        // here.
        return if (resource is FileSystemConnectionDirectory) {
            resource.targetConnection.icon
        } else {
            Maybe.empty()
        }

    }

    override fun validate(): Completable {
        return Completable.complete()
    }

    companion object {

        /**
         * Identifier reported by this connection. It differs from "internal-documents", the
         * identifier that internalFilesConnection looks for.
         */
        const val IDENTIFIER = "viewer-root-filesystem-connection"
        const val NAME = "Viewer Root File System"
    }
}
