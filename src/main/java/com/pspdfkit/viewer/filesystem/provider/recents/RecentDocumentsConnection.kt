/*
 * Exposes the recent documents as a read-only connection with one root directory. Listing that
 * directory asks the DocumentStore, looked up through Koin, for recent documents and returns their
 * files. isChild and search filter that list, and observeChanges re-emits the root whenever the
 * recents or the stored connections change. Creating, deleting, moving and renaming return error
 * streams, copy throws at once, and authenticate, close and validate complete immediately. Only
 * the root's identifier can be resolved back to a resource, and lookup by URI always fails.
 */
package com.pspdfkit.viewer.filesystem.provider.recents

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import com.pspdfkit.viewer.filesystem.R
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.modules.DocumentStore
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import java.util.Date
import java.util.EnumSet
import androidx.fragment.app.FragmentManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.io.OutputStream
import org.koin.java.KoinJavaComponent

class RecentDocumentsConnection(override val provider: RecentDocumentsFileSystemProvider, val context: Context) : FileSystemConnection {
    companion object {
        const val LOG_TAG = "RecentDocumentsConn"
    }

    /**
     * Each call wraps the same directory instance, so observers and getResource all hand out one
     * root object.
     */
    override fun getRootDirectory(): Single<Directory> =
        Single.just(directory)

    /**
     * Emits true once and completes, so no disconnect is ever reported.
     */
    override val connected: Observable<Boolean> = Observable.just(true)

    /**
     * The getter reads the string resource on every access, so the name follows the current
     * configuration. The setter only logs a warning and discards the value, because this
     * connection's name is fixed.
     */
    override var name: String
        get() = context.getString(com.pspdfkit.viewer.shared.R.string.file_system_connection_recent_documents)
        set(value) {
            Log.w(LOG_TAG, "Cannot rename recent documents name into $value.")
        }

    override final val hidden = false
    /**
     * Same literal as RecentDocumentsFileSystemProvider.IDENTIFIER.
     */
    override final val identifier = "recent-documents"
    override final val parameters: ConnectionParameters = RecentDocumentConnectionParams()
    override final val userModifiable: Boolean = false

    /**
     * The only directory of this connection. It has no parent and no URI, allows no file
     * operations, and computes its contents from the document store on each request instead of
     * holding them.
     */
    private val directory: Directory = object : Directory {
        override val name: String = "recent-documents"
        override val connection: FileSystemConnection = this@RecentDocumentsConnection
        // Set when the connection is constructed and never updated, even when the recents change.
        override val lastModified: Date = Date()
        override val identifier: ResourceIdentifier = ResourceIdentifier(connection)
        override val mimeType: String = "text/directory"
        override val type: FileSystemResource.Type = FileSystemResource.Type.DIRECTORY
        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
            get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java)

        override val parent: Directory? = null
        override val uri: Uri? = null

        // Unlike the operations below, copying throws synchronously instead of returning an error
        // stream.
        override fun copy(): FileSystemResource {
            throw UnsupportedOperationException("This directory can't be copied.")
        }

        override fun createFile(name: String): Single<OutputStream> {
            return Single.error(UnsupportedOperationException("Creating files is not supported"))
        }

        override fun createSubDirectory(name: String): Single<Directory> {
            return Single.error(UnsupportedOperationException("Creating directories is not supported"))
        }

        override fun delete(): Completable {
            return Completable.error(UnsupportedOperationException("Can't delete the RecentDocumentsDirectory"))
        }

        override fun isChild(resource: FileSystemResource): Single<Boolean> {
            // Loads the whole recents list and emits true at the first element equal to resource.
            // An empty list yields false.
            return list().flattenAsObservable().any { it == resource }
        }

        override fun list(): Single<List<FileSystemResource>> {
            // Both stores are fetched from Koin on every call, so the container must be started
            // before listing. Each recent entry is reduced to its file, keeping the store's order.
            return KoinJavaComponent.get<DocumentStore>(DocumentStore::class.java)
                .getRecentDocuments(KoinJavaComponent.get(FileSystemConnectionStore::class.java), null).map {
                    it.map { recent -> recent.file }
                }
        }

        override fun moveTo(directory: Directory): Completable {
            return Completable.error(UnsupportedOperationException("Moving is not supported"))
        }

        override fun observeChanges(): Observable<Directory> {
            val documentStore = KoinJavaComponent.get<DocumentStore>(DocumentStore::class.java)
            val connectionStore = KoinJavaComponent.get<FileSystemConnectionStore>(FileSystemConnectionStore::class.java)
            // Every change of the recents or of the connections re-emits the root directory.
            return documentStore.recentsUpdate.cast(Any::class.java)
                .mergeWith(connectionStore.observeChanges())
                .flatMap({ Observable.just(this@RecentDocumentsConnection.getRootDirectory().blockingGet()) }, Int.MAX_VALUE)
        }

        override fun observeContentChanges(): Observable<Directory> {
            return observeChanges()
        }

        override fun rename(name: String): Completable {
            return Completable.error(UnsupportedOperationException("Renaming is not supported"))
        }

        // A blank query matches every file. Otherwise the test is a case-insensitive substring
        // check, so "rep" finds "Report.pdf". Resources that are not File are dropped first, so
        // the cast cannot fail.
        override fun search(query: String): Single<List<File>> {
            return list().flattenAsObservable()
                .filter { it is File && (query.isBlank() || it.name.contains(query, true)) }
                .cast(File::class.java)
                .toList()
        }
    }

    override fun authenticate(context: Context, fragmentManager: FragmentManager): Completable {
        return Completable.complete()
    }

    override fun closeConnection(): Completable {
        return Completable.complete()
    }

    override val icon: Maybe<Drawable> get() {
        val drawable = context.getDrawable(R.drawable.recent_documents)
        // getDrawable may return null. In that case the icon is an empty Maybe rather than an
        // error.
        return if (drawable != null) Maybe.just(drawable) else Maybe.empty()
    }

    override fun getPreviewImage(context: Context, resource: FileSystemResource, size: Point): Maybe<Drawable> {
        return Maybe.empty()
    }

    override fun getResource(uri: Uri): Single<FileSystemResource> {
        return Single.error(UnsupportedOperationException("Resource from URI is not supported"))
    }

    override fun getResource(identifier: ResourceIdentifier): Single<FileSystemResource> {
        // defer moves the comparison to subscription time. Only the root's identifier resolves,
        // and any other identifier fails with IllegalResourceIdentifierException.
        return Single.defer<FileSystemResource> {
            if (identifier == directory.identifier) {
                Single.just<FileSystemResource>(directory)
            } else {
                Single.error<FileSystemResource>(IllegalResourceIdentifierException("Connection could not find this resource: " + identifier))
            }
        }
    }

    fun getString(): Maybe<String> {
        return Maybe.just(context.getString(com.pspdfkit.viewer.shared.R.string.instant_invalid_id))
    }

    override fun validate(): Completable {
        return Completable.complete()
    }
}
