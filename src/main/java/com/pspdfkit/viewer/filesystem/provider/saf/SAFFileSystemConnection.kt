/*
 * Wraps Storage Access Framework documents in cached resource objects and tells observers when
 * documents change. getResource keeps at most one live SAFTreeResource per document Uri in a
 * weakly held cache, and list() and parent go through it. Each Uri also has weakly cached
 * PublishSubjects: one for changes to the resource itself, and one for changes to a directory's
 * contents. Delete, rename, move, file creation and closing a write stream push Unit into these
 * subjects, and each resource forwards them to its observers through a ReferenceCountingObserver.
 * Every stream the connection opens is registered with manageCloseable, so closeConnection can
 * close them all and then emit false on connected.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.content.ContentResolver
import android.content.Context
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.DocumentsContract
import android.util.Log

import com.bumptech.glide.Glide
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.IllegalResourceIdentifierException
import com.pspdfkit.viewer.filesystem.model.MimeType
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.filesystem.provider.fromSingleUri
import com.pspdfkit.viewer.utils.OutputStreamWrapper
import com.pspdfkit.viewer.utils.ReferenceCountingObserver
import com.pspdfkit.viewer.utils.glide.FileWithCover
import com.pspdfkit.viewer.utils.OverwriteOutputStreamKt.openOutputStreamForOverwrite

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Date
import java.util.EnumSet
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import androidx.documentfile.provider.DocumentFile
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import java.io.IOException

/**
 * Connection to a file system accessed through the Storage Access Framework.
 *
 * @param context The context of the current state.
 * @param identifier The connection's identifier.
 * @param name The initial name of the connection.
 * @param hidden A flag which indicates whether this connection should be hidden.
 * @param userModifiable A flag which indicates whether this connection can be modified by a user (added, editing, removed).
 * @param provider The file system provider which created this connection.
 * @param parameters Additional connection parameters for this connection.
 */
abstract class SAFFileSystemConnection(
    val context: Context,
    override val identifier: String,
    override var name: String,
    override val hidden: Boolean,
    override val userModifiable: Boolean,
    override val provider: SAFFileSystemProvider,
    override val parameters: ConnectionParameters
) : FileSystemConnection {

    /**
     * Starts as true and is set to false only by gracefullyCloseStreams or forceCloseStreams once
     * the registered streams are closed. Being a BehaviorSubject, it gives each new subscriber of
     * connected the latest state.
     */
    val connectedSubject = BehaviorSubject.createDefault(true)
    override val connected: Observable<Boolean> = connectedSubject

    /**
     * Holds weak references, so an entry outlives its resource and is replaced on the next
     * getResource miss for that Uri. Reads and writes happen under the connection lock.
     */
    private val resourceCache = LinkedHashMap<Uri, WeakReference<SAFTreeResource>>()

    /**
     * Change subjects keyed by resource Uri. Each resource holds its subject strongly, so two
     * resources for the same Uri share one subject while either is alive.
     */
    private val observerCache = LinkedHashMap<Uri, WeakReference<PublishSubject<Unit>>>()
    /**
     * Content-change subjects keyed by directory Uri. A directory fires its subject when a child
     * is created, and a child fires its parent's subject when it is deleted, renamed or moved.
     */
    private val contentObserverCache = LinkedHashMap<Uri, WeakReference<PublishSubject<Unit>>>()
    /**
     * Streams opened through this connection. Weak references let streams that have been collected
     * drop out of the list during the next close pass.
     */
    private val closeables = ArrayList<WeakReference<Closeable>>()

    /**
     * SAF connections provide no icon, so subscribers get an empty Maybe.
     */
    override val icon: Maybe<Drawable>
        get() = Maybe.empty()

    /**
     * Get observable subject which will be triggered when filesystem change happen inside requested [Uri].
     */
    private fun getChangesSubject(uri: Uri): PublishSubject<Unit> = synchronized(this) {
        // Get-or-create under the connection lock. If the old subject was collected, a new one
        // replaces the entry, and subscribers of the collected subject would no longer be
        // reachable anyway.
        observerCache[uri]?.get() ?: PublishSubject.create<Unit>().apply {
            observerCache[uri] = WeakReference(this)
        }
    }

    /**
     * Get observable subject which will be triggered when some of the files inside requested [Uri] change.
     */
    private fun getContentChangesSubject(uri: Uri): PublishSubject<Unit> = synchronized(this) {
        // Same get-or-create rule as getChangesSubject, but for the directory-content cache, so
        // the two kinds of event never share a subject.
        contentObserverCache[uri]?.get() ?: PublishSubject.create<Unit>().apply {
            contentObserverCache[uri] = WeakReference(this)
        }
    }

    /**
     * Runs on the subscriber's thread because no scheduler is applied. A null result from the
     * callable completes the Maybe empty, which happens for resources of other connections and for
     * documents without a provider thumbnail. Exceptions become errors of the Maybe.
     */
    override fun getPreviewImage(
        context: Context,
        resource: FileSystemResource,
        size: Point
    ): Maybe<Drawable> {
        return Maybe.fromCallable(
            Callable<Drawable?> {
                if (resource is SAFTreeResource) {
                    // PDF previews are rendered through Glide, other documents use the provider's thumbnail.
                    if (resource is SAFTreeFile && resource.isPdf) {
                        // Disk caching is turned off, so every call renders the PDF again.
                        // target.get() blocks the calling thread until Glide finishes at the
                        // requested pixel size.
                        val target = Glide.with(context).asDrawable().load(resource)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .submit(size.x, size.y)
                        return@Callable target.get()
                    }

                    // size is passed to the provider as the desired thumbnail bounds, and there is
                    // no cancellation signal.
                    val thumbnail = DocumentsContract.getDocumentThumbnail(
                        context.contentResolver,
                        resource.documentFile.uri,
                        size,
                        null
                    )
                    if (thumbnail != null) {
                        return@Callable BitmapDrawable(context.resources, thumbnail)
                    }
                }
                null
            }
        )
    }

    /**
     * A Document file wrapper which makes sure resource is cached, so we don't create multiple resources for one document file.
     */
    fun getResource(documentFile: DocumentFile): SAFTreeResource {
        // Uses the same lock as the subject caches and as the close listener in createFile, so a
        // cache removal and a lookup cannot interleave.
        synchronized(this) {
            // Missing documents are checked first and evicted, and the exception lets list() and
            // parent skip them.
            if (!documentFile.exists()) {
                resourceCache.remove(documentFile.uri)
                throw FileNotFoundException("Can't retrieve SAFTreeResource for non-existing DocumentFile with URI: ${documentFile.uri}")
            }
            // An entry whose referent was collected yields null here and falls through to creating
            // a new resource.
            val resourceRef = resourceCache[documentFile.uri]
            val resource = resourceRef?.get()

            // The Uri check drops an entry whose resource was later renamed or moved. Its
            // documentFile.uri no longer matches the old key, so a fresh resource is built for
            // this one.
            if (resource == null || resource.documentFile.uri != documentFile.uri) {
                // Removes the collected or stale entry before the replacement is stored below.
                resourceCache.remove(documentFile.uri)
            } else {
                return resource
            }

            // The type is chosen from isDirectory at creation time. For example, two calls with
            // the same file Uri return the same SAFTreeFile instance for as long as it is still
            // strongly reachable somewhere.
            return if (documentFile.isDirectory) {
                val directory = SAFTreeDirectory(context, documentFile, this)
                resourceCache[documentFile.uri] = WeakReference(directory)
                directory
            } else {
                val file = SAFTreeFile(context, documentFile, this)
                resourceCache[documentFile.uri] = WeakReference(file)
                file
            }
        }
    }

    /**
     * Lookup by plain Uri is not supported. The failure is delivered as an error Single, not
     * thrown.
     */
    override fun getResource(uri: Uri): Single<FileSystemResource> {
        return Single.error(UnsupportedOperationException("not implemented"))
    }

    /**
     * The connection check runs when this method is called. Parsing the payload and resolving the
     * document only run when the Single is subscribed.
     */
    override fun getResource(resourceIdentifier: ResourceIdentifier): Single<FileSystemResource> {
        if (resourceIdentifier.connectionIdentifier != identifier) {
            return Single.error(IllegalResourceIdentifierException("Wrong connection name inside resource identifier."))
        }
        return Single.fromCallable(
            Callable<FileSystemResource> {
                // The payload is the document Uri string written by SAFTreeResource.identifier, so
                // an identifier created by a live resource resolves back to that same cached
                // instance.
                val stringPayload = resourceIdentifier.getStringPayload()
                val uri = if (stringPayload != null) Uri.parse(stringPayload) else null
                if (uri != null) {
                    getResource(fromSingleUri(context, uri))
                } else {
                    throw IllegalArgumentException("ResourceIdentifier payload is null, cannot convert to Uri.")
                }
            }
        )
    }

    /**
     * Closes all open input streams. While other streams are still open, this is retried once per second;
     * after the fifth failed attempt all streams are force closed.
     */
    fun gracefullyCloseStreams(): Completable {
        // Each pass walks the list backwards so that removeAt(i) never shifts an entry that has
        // not been visited yet. Only InputStreams are closed here. Output streams stay registered
        // until their owner closes them and they are collected, so any open writer makes the pass
        // throw.
        val closing = Observable.fromCallable(
            Callable<Unit> {
                for (i in closeables.size - 1 downTo 0) {
                    val closeable = closeables[i].get()
                    if (closeable is InputStream) {
                        closeable.close()
                        closeables.removeAt(i)
                    }
                    if (closeable == null) {
                        closeables.removeAt(i)
                    }
                }
                // An empty list means every stream is gone. Only then is the connection marked as
                // disconnected.
                if (closeables.size <= 0) {
                    connectedSubject.onNext(false)
                    Unit
                } else {
                    throw IOException("Not all streams are closed yet.")
                }
            }
        )
        // Each error is paired with an attempt number from 1 to 5. Attempts 1 to 4 wait one second
        // on the computation scheduler and then rerun the pass, while attempt 5 passes the error
        // on. An open writer therefore causes five passes and about four seconds of waiting before
        // forceCloseStreams takes over. A throw from InputStream.close counts as a failed pass in
        // the same way.
        val retrying = closing.retryWhen { errors ->
            errors.zipWith(Observable.range(1, 5)) { error, attempt -> Pair(error, attempt) }
                .flatMap { (error, attempt) ->
                    if (attempt == 5) {
                        Observable.error<Long>(error)
                    } else {
                        Observable.timer(1L, TimeUnit.SECONDS, Schedulers.computation())
                    }
                }
        }.onErrorResumeNext { forceCloseStreams().toObservable() }
        // Completes once a pass succeeds or once the forced close finishes. Errors reach the
        // caller only if forceCloseStreams itself fails.
        return retrying.ignoreElements()
    }

    /**
     * Force close all currently open streams.
     */
    fun forceCloseStreams(): Completable = Completable.fromAction {
        // Output streams are flushed before closing so buffered data reaches the provider. Cleared
        // references are skipped. If flush or close throws, the action ends with an error before
        // the list is cleared and before false is emitted.
        for (reference in closeables) {
            val closeable = reference.get()
            if (closeable is OutputStream) {
                closeable.flush()
            }
            closeable?.close()
        }
        closeables.clear()
        connectedSubject.onNext(false)
    }

    /**
     * Closing a connection always starts with the graceful path, which falls back to the forced
     * close by itself.
     */
    override fun closeConnection(): Completable = gracefullyCloseStreams()

    /**
     * Called by inputStream, getOutputStream and createFile for every stream they hand out. The
     * caller still owns the stream and is expected to close it.
     */
    fun manageCloseable(closeable: Closeable) {
        closeables.add(WeakReference(closeable))
    }

    /**
     * Base resource for SAF documents.
     *
     * @param context Current context.
     * @param documentFile Document file representation of this resource.
     * @param connection Connection to which this resource belongs.
     */
    abstract class SAFTreeResource(
        val context: Context,
        documentFile: DocumentFile,
        override val connection: SAFFileSystemConnection
    ) : FileSystemResource {

        /**
         * Kept so that rebinding or the last observer leaving can dispose the forwarding
         * subscription.
         */
        private var fileSystemSubscription: Disposable? = null

        /**
         * Update the current resource when there is a new document file associated with the resource.
         */
        open var documentFile: DocumentFile = documentFile
            set(value) {
                // The backing field is assigned first so that this.documentFile, which may go
                // through a subclass getter, already returns the new value. parentDocument is not
                // touched here, which is why moveAPI24 sets it separately.
                field = value
                name = value.name ?: ""
                lastModified = Date(this.documentFile.lastModified())
                mimeType = this.documentFile.type ?: ""
            }

        /**
         * Holding this subject strongly keeps it in the connection's weak cache for as long as
         * this resource lives.
         */
        private var fileSystemChangesSubject: PublishSubject<Unit> = connection.getChangesSubject(documentFile.uri)

        /**
         * name, lastModified and mimeType are snapshots. They refresh only when documentFile is
         * reassigned, and lastModified also refreshes when a write stream closes. A null name or
         * type becomes an empty string.
         */
        override var name: String = documentFile.name ?: ""

        /**
         * When this is null, parent returns null.
         */
        var parentDocument: DocumentFile? = documentFile.parentFile

        override var lastModified: Date = Date(documentFile.lastModified())

        override var mimeType: String = documentFile.type ?: ""

        /**
         * The first lambda disposes any previous subscription and subscribes to
         * fileSystemChangesSubject, forwarding each event to the observer. It reads the field each
         * time it runs, so after rename or moveAPI24 assign a new subject and call rebindSource,
         * it uses the subject for the new Uri. The second lambda drops the subscription.
         */
        private val pathObserver: ReferenceCountingObserver<Unit> = ReferenceCountingObserver(
            { observer ->
                fileSystemSubscription?.dispose()
                fileSystemSubscription = fileSystemChangesSubject.subscribe { observer.onNext(Unit) }
            },
            { _ ->
                fileSystemSubscription?.dispose()
                fileSystemSubscription = null
            }
        )

        /**
         * The payload is the current document Uri, so an identifier taken before a rename or move
         * still points at the old Uri.
         */
        override val identifier: ResourceIdentifier
            get() = ResourceIdentifier(connection, documentFile.uri.toString())

        override val parent: Directory?
            get() {
                // The parent is resolved on each access through the connection cache. A missing
                // parent, or a parent that is not a directory, gives null instead of an exception.
                val parentDocument = this.parentDocument ?: return null
                return try {
                    connection.getResource(parentDocument) as SAFTreeDirectory
                } catch (_: Throwable) {
                    null
                }
            }

        /**
         * PDF resources report no Uri, while all other resources expose their document Uri.
         */
        override val uri: Uri?
            get() = if (isPdf) null else documentFile.uri

        override fun observeChanges(): Observable<out FileSystemResource> {
            // Every change event is mapped to this same resource instance, not to a new snapshot.
            return pathObserver.observable.map { this@SAFTreeResource }
        }

        override fun delete(): Completable {
            return Completable.fromAction {
                // On success, observers of this document are notified first, then the parent
                // directory's content observers. If the parent cannot be resolved, the second
                // notification is skipped.
                if (DocumentsContract.deleteDocument(context.contentResolver, documentFile.uri)) {
                    fileSystemChangesSubject.onNext(Unit)
                    val parent = parent
                    if (parent is SAFTreeResource) {
                        connection.getContentChangesSubject(parent.documentFile.uri).onNext(Unit)
                    }
                } else {
                    throw IOException("There was an error deleting the file.")
                }
            }
        }

        override fun rename(name: String): Completable {
            return Completable.fromAction {
                // The provider may return a different Uri for the renamed document, and null means
                // the rename failed. The connection cache entry for the old Uri still points at
                // this object, and getResource's Uri check discards it later. The new Uri is not
                // added to the cache.
                val renamedUri = DocumentsContract.renameDocument(context.contentResolver, documentFile.uri, name)
                if (renamedUri != null) {
                    val parent = parent
                    // The old subject is captured before the swap so that observers still bound to
                    // the old Uri are told about the rename last, after the new-Uri and parent
                    // notifications.
                    val previousChangesSubject = fileSystemChangesSubject
                    documentFile = fromSingleUri(context, renamedUri)
                    fileSystemChangesSubject = connection.getChangesSubject(documentFile.uri)
                    pathObserver.rebindSource()
                    fileSystemChangesSubject.onNext(Unit)
                    if (parent is SAFTreeResource) {
                        connection.getContentChangesSubject(parent.documentFile.uri).onNext(Unit)
                    }
                    previousChangesSubject.onNext(Unit)
                } else {
                    throw IOException("There was an error renaming the file.")
                }
            }
        }

        override fun moveTo(directory: Directory): Completable {
            return Completable.fromCallable {
                // Only a SAF directory of the same connection is accepted. The returned value is
                // ignored by Completable.fromCallable, so subscribers only see completion or an
                // error.
                if (directory is SAFTreeDirectory && directory.connection == connection) {
                    moveAPI24(directory)
                    this
                } else {
                    throw IllegalArgumentException("You can only move to a SAF directory on the same connection")
                }
            }
        }

        private fun moveAPI24(directory: SAFTreeDirectory) {
            // DocumentsContract.moveDocument needs the source parent's Uri and is available from
            // API level 24. A document without a parent cannot be moved.
            val sourceParentUri = documentFile.parentFile?.uri
            if (sourceParentUri == null) {
                throw IOException("There was an error moving the file.")
                return
            }
            val movedUri = DocumentsContract.moveDocument(
                context.contentResolver,
                documentFile.uri,
                sourceParentUri,
                directory.documentFile.uri
            )
            if (movedUri == null) {
                throw IOException("There was an error moving the file.")
                return
            }
            // parent is read while parentDocument still names the source, so the content
            // notification below goes to the source directory.
            val parent = parent
            val previousChangesSubject = fileSystemChangesSubject
            documentFile = fromSingleUri(context, movedUri)
            // The documentFile setter leaves parentDocument unchanged, so it is set here to make
            // parent resolve to the destination from now on.
            parentDocument = directory.documentFile
            fileSystemChangesSubject = connection.getChangesSubject(documentFile.uri)
            pathObserver.rebindSource()
            fileSystemChangesSubject.onNext(Unit)
            if (parent is SAFTreeResource) {
                connection.getContentChangesSubject(parent.documentFile.uri).onNext(Unit)
            }
            previousChangesSubject.onNext(Unit)
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> {
                    true
                }
                // Classes are compared, not instanceof, so a directory and a file with the same
                // Uri are never equal. Equality and hashCode both use only documentFile.uri.
                other?.javaClass != javaClass -> {
                    false
                }
                else -> {
                    val otherDocumentFile = (other as SAFTreeResource).documentFile
                    documentFile.uri == otherDocumentFile.uri
                }
            }
        }

        /**
         * Consistent with equals. Because reassigning documentFile changes the Uri, the hash
         * changes after a rename or move, so a resource put into a hash-based collection
         * beforehand stays filed under its old hash.
         */
        override fun hashCode(): Int {
            return documentFile.uri.hashCode()
        }
    }

    /**
     * A directory resource.
     */
    class SAFTreeDirectory(
        context: Context,
        documentFile: DocumentFile,
        connection: SAFFileSystemConnection
    ) : SAFTreeResource(context, documentFile, connection),
        Directory {

        private var contentSubscription: Disposable? = null
        /**
         * Separate from the inherited change subject. It carries only events about this
         * directory's children.
         */
        private var contentChangesSubject: PublishSubject<Unit> = connection.getContentChangesSubject(documentFile.uri)

        override val type: FileSystemResource.Type = FileSystemResource.Type.DIRECTORY

        /**
         * The setter throws the value away. The base documentFile setter assigns mimeType on every
         * rename or move, so that logs this warning and the type stays "text/directory".
         */
        override var mimeType: String = "text/directory"
            set(value) {
                Log.w(LOG_TAG, "MIME type of a directory cannot be changed.")
            }

        /**
         * A second observer private to this class, distinct from the inherited one. It feeds
         * observeContentChanges from contentChangesSubject with the same subscribe and dispose
         * rules.
         */
        private val pathObserver: ReferenceCountingObserver<Unit> = ReferenceCountingObserver(
            { observer ->
                contentSubscription?.dispose()
                contentSubscription = contentChangesSubject.subscribe { observer.onNext(Unit) }
            },
            { _ ->
                contentSubscription?.dispose()
                contentSubscription = null
            }
        )

        override var documentFile: DocumentFile
            get() = super.documentFile
            set(value) {
                // The base setter runs first so that name and the other fields are updated. The
                // content subject is then switched to the new Uri, keeping content observers
                // attached after a rename or move.
                super.documentFile = value
                contentChangesSubject = connection.getContentChangesSubject(this.documentFile.uri)
                pathObserver.rebindSource()
            }

        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
            get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java).apply {
                add(FileSystemResource.FileOperation.DELETE)
                add(FileSystemResource.FileOperation.RENAME)
                add(FileSystemResource.FileOperation.CREATE_FILE)
                add(FileSystemResource.FileOperation.CREATE_DIRECTORY)
            }

        override fun copy(): SAFTreeDirectory {
            // The copy is not stored in the connection cache. Because the subjects are keyed by
            // Uri, it still shares change events with this instance while both are alive.
            return SAFTreeDirectory(context, documentFile, connection)
        }

        /**
         * Runs on the IO scheduler. A null result from the provider becomes an IOException. The
         * new directory is built directly rather than through getResource, so it is not cached. On
         * success, this directory's content observers are notified once.
         */
        override fun createSubDirectory(displayName: String): Single<Directory> =
            Single.fromCallable(
                    Callable<Directory> {
                        val createdDirectory = documentFile.createDirectory(displayName)
                        if (createdDirectory != null) {
                            SAFTreeDirectory(context, createdDirectory, connection)
                        } else {
                            throw IOException("Failed to create directory $displayName")
                        }
                    }
            ).doOnSuccess { contentChangesSubject.onNext(Unit) }.subscribeOn(Schedulers.io())

        override fun createFile(displayName: String): Single<out OutputStream> =
            Single.fromCallable(
                    Callable<OutputStream> {
                        // Uses an exact, case-sensitive comparison of display names. A duplicate
                        // fails before any document is created.
                        val existingFile = documentFile.listFiles().firstOrNull { displayName == it.name }
                        if (existingFile != null) {
                            throw IOException("The file already exists.")
                        }
                        val createdFile = documentFile.createFile(MimeType.OCTET_STREAM, displayName)
                        if (createdFile == null) {
                            throw IOException("Failed to create file with name $displayName")
                        }
                        // A null stream from the resolver makes `!!` throw, which the Single
                        // delivers as an error.
                        val outputStream = OutputStreamWrapper(
                            context.contentResolver.openOutputStream(createdFile.uri)!!
                        )
                        // On close, the cached entry for the new file is evicted under the
                        // connection lock, so the next getResource builds a resource with the
                        // final size. Then the file's own observers and this directory's content
                        // observers are notified. The directory's content subject is therefore
                        // fired twice: once on creation through doOnSuccess, and again on close.
                        outputStream.onClosedListener = {
                            synchronized(connection) { connection.resourceCache.remove(createdFile.uri) }
                            connection.getChangesSubject(createdFile.uri).onNext(Unit)
                            contentChangesSubject.onNext(Unit)
                        }
                        // Registered so closeConnection can flush and close it. While it stays
                        // open, graceful closing keeps retrying.
                        connection.manageCloseable(outputStream)
                        outputStream
                    }
            ).doOnSuccess { contentChangesSubject.onNext(Unit) }.subscribeOn(Schedulers.io())

        /**
         * Resources from another connection are never children. For the same connection, the cast
         * expects a SAF resource, and any throw becomes an error of the Single.
         */
        override fun isChild(resource: FileSystemResource): Single<Boolean> = Single.fromCallable(
            Callable {
                if (resource.connection != connection) {
                    false
                } else {
                    // The trailing slash prevents false prefix matches. For example, with
                    // directory path /x/b, the path /x/b/c matches, while /x/bc does not. Any
                    // deeper descendant whose path extends the prefix also counts as a child.
                    val directoryPath = "${documentFile.uri.path}/"
                    (resource as SAFTreeResource).documentFile.uri.path.toString().startsWith(directoryPath)
                }
            }
        )

        /**
         * Runs on the IO scheduler. Children are resolved through getResource, so live instances
         * are reused, and children that throw while being resolved are silently left out.
         */
        override fun list(): Single<List<FileSystemResource>> = Single.fromCallable(
            Callable<List<FileSystemResource>> {
                documentFile.listFiles().mapNotNull { childFile ->
                    try {
                        connection.getResource(childFile)
                    } catch (_: Throwable) {
                        null
                    }
                }
            }
        ).subscribeOn(Schedulers.io())

        /**
         * No scheduler is applied, so the recursive provider queries run on the subscriber's
         * thread.
         */
        override fun search(query: String): Single<out List<File>> = Single.fromCallable(
            Callable {
                val contentResolver = context.contentResolver

                // Recursively collects the files below the given tree URI whose name contains the query.
                fun searchDocument(resolver: ContentResolver, uri: Uri): List<File> {
                    val results = ArrayList<File>()
                    // The projection order fixes the column indices read below: 0 is the document
                    // id, 1 is the display name and 2 is the MIME type.
                    val cursor = resolver.query(
                        DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getDocumentId(uri)),
                        arrayOf("document_id", "_display_name", "mime_type"),
                        null,
                        null,
                        null
                    )
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            val documentId = cursor.getString(0)
                            val displayName = cursor.getString(1)
                            val documentMimeType = cursor.getString(2)
                            val documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId)
                            // This is the SAF directory MIME type. Directories are searched
                            // recursively and are never added to the results themselves.
                            if (documentMimeType == "vnd.android.document/directory") {
                                results.addAll(searchDocument(resolver, documentUri))
                                continue
                            }
                            // A blank query matches every file. Otherwise the match is a
                            // case-insensitive substring test, so the query "rep" matches
                            // "Report.pdf".
                            if (!query.isBlank() && !displayName.contains(query, ignoreCase = true)) {
                                continue
                            }
                            // A live cached SAFTreeFile is returned as is. Otherwise a new
                            // SAFTreeFile is created without being stored in the cache.
                            val cachedFile = connection.resourceCache[documentUri]?.get() as? SAFTreeFile
                            if (cachedFile != null) {
                                results.add(cachedFile)
                                continue
                            }
                            results.add(SAFTreeFile(context, fromSingleUri(context, documentUri), connection))
                        }
                        cursor.close()
                    }
                    return results
                }

                searchDocument(contentResolver, documentFile.uri)
            }
        )

        override fun observeContentChanges(): Observable<out FileSystemResource> {
            // Every content event is mapped to this directory instance.
            return pathObserver.observable.map { this@SAFTreeDirectory }
        }

        companion object {
            const val LOG_TAG = "SAFTreeDirectory"
        }
    }

    /**
     * A file resource.
     */
    class SAFTreeFile(
        context: Context,
        documentFile: DocumentFile,
        connection: SAFFileSystemConnection
    ) : SAFTreeResource(context, documentFile, connection),
        FileWithCover {

        /**
         * Every write mode is advertised. getOutputStream treats APPEND specially and opens all
         * other modes for overwriting.
         */
        override val supportedWriteModes: EnumSet<File.WriteMode> =
            EnumSet.copyOf(File.WriteMode.entries)

        override val type: FileSystemResource.Type = FileSystemResource.Type.FILE

        /**
         * Snapshot taken at construction. It refreshes when documentFile is reassigned and when a
         * write stream closes.
         */
        override var size: Long = documentFile.length()
            private set

        override var documentFile: DocumentFile
            get() = super.documentFile
            set(value) {
                // The base setter runs first so that name, lastModified and mimeType match the new
                // document before the size is read from it.
                super.documentFile = value
                size = value.length()
            }

        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
            get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java).apply {
                add(FileSystemResource.FileOperation.DELETE)
                add(FileSystemResource.FileOperation.RENAME)

                // Printing and sharing are only offered for PDFs.
                if (isPdf) {
                    add(FileSystemResource.FileOperation.PRINT)
                    add(FileSystemResource.FileOperation.SHARE)
                }
            }

        /**
         * Uses an exact MIME type match, unlike supportedFileOperations, which decides through
         * isPdf.
         */
        override val hasCoverFile: Boolean
            get() = mimeType == "application/pdf"

        /**
         * Not cached, but it shares this Uri's change subject with the original while both exist.
         */
        override fun copy(): SAFTreeFile {
            return SAFTreeFile(context, documentFile, connection)
        }

        /**
         * Cover rendering is handed off to the renderer owned by the provider that created this
         * connection.
         */
        override fun getCoverFile(width: Int?, height: Int?): Single<java.io.File> =
            connection.provider.documentCoverRenderer.getCoverForFile(this, width, height)

        /**
         * Each subscription opens a new stream on the IO scheduler and registers it with the
         * connection. The caller must close it, although gracefullyCloseStreams may close it
         * first. A null stream from the resolver becomes an error.
         */
        override val inputStream: Single<InputStream> get() = Single.fromCallable(
            Callable {
                val inputStream = context.contentResolver.openInputStream(documentFile.uri)!!
                connection.manageCloseable(inputStream)
                inputStream
            }
        ).subscribeOn(Schedulers.io())

        /**
         * APPEND opens the document in "wa" mode, and every other mode uses the overwrite helper.
         * On close, lastModified and size are reloaded from the document, and only this file's
         * change observers are notified, not the parent's content observers.
         */
        override fun getOutputStream(writeMode: File.WriteMode): Single<out OutputStream> = Single.fromCallable(
            Callable {
                val stream = if (writeMode == File.WriteMode.APPEND) {
                    context.contentResolver.openOutputStream(documentFile.uri, "wa")
                } else {
                    openOutputStreamForOverwrite(context.contentResolver, documentFile.uri)
                }
                // A null stream from either open call makes `!!` throw, which the Single delivers
                // as an error.
                val outputStream = OutputStreamWrapper(stream!!)
                outputStream.onClosedListener = {
                    lastModified = Date(documentFile.lastModified())
                    size = documentFile.length()
                    connection.getChangesSubject(documentFile.uri).onNext(Unit)
                }
                connection.manageCloseable(outputStream)
                outputStream
            }
        ).subscribeOn(Schedulers.io())
    }
}
