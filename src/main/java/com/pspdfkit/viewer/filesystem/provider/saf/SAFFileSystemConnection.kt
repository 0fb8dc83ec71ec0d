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
import com.pspdfkit.viewer.utils.openOutputStreamForOverwrite

import java.io.Closeable
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.Date
import java.util.EnumSet
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit

import unnamed.aw3
import unnamed.b92
import unnamed.cb1
import unnamed.ce3
import unnamed.cq4
import unnamed.cw3
import unnamed.dj0
import unnamed.dj4
import unnamed.e20
import unnamed.g20
import unnamed.i62
import unnamed.i95
import unnamed.ja1
import unnamed.jl0
import unnamed.jy4
import unnamed.kc1
import unnamed.kv3
import unnamed.l2
import unnamed.mk0
import unnamed.r95
import unnamed.ru3
import unnamed.s95
import unnamed.t92
import unnamed.td3
import unnamed.tw6
import unnamed.u92
import unnamed.uw3
import unnamed.xs0
import unnamed.zd3
import unnamed.zp4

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

    val connectedSubject = e20(true)
    override val connected: ru3 = connectedSubject

    /**
     * Values are weak so the cache never keeps a resource alive. A collected entry is rebuilt on
     * the next lookup.
     */
    private val resourceCache = LinkedHashMap<Uri, WeakReference<SAFTreeResource>>()

    /**
     * There is one subject per Uri, shared by every resource for that Uri, including copies, so a
     * change emitted by one reaches observers of all. The weak values let an unobserved subject be
     * collected.
     */
    private val observerCache = LinkedHashMap<Uri, WeakReference<dj4>>()
    private val contentObserverCache = LinkedHashMap<Uri, WeakReference<dj4>>()
    /**
     * Only weak references are held, so registering a stream never keeps it alive.
     */
    private val closeables = ArrayList<WeakReference<Closeable>>()

    override val icon: td3
        get() = zd3.o

    /**
     * Get observable subject which will be triggered when filesystem change happen inside requested [Uri].
     */
    private fun getChangesSubject(uri: Uri): dj4 = synchronized(this) {
        // This is synchronized so two callers never receive different subjects for the same Uri.
        observerCache[uri]?.get() ?: dj4().apply {
            observerCache[uri] = WeakReference(this)
        }
    }

    /**
     * Get observable subject which will be triggered when some of the files inside requested [Uri] change.
     */
    private fun getContentChangesSubject(uri: Uri): dj4 = synchronized(this) {
        contentObserverCache[uri]?.get() ?: dj4().apply {
            contentObserverCache[uri] = WeakReference(this)
        }
    }

    override fun getPreviewImage(
        context: Context,
        resource: FileSystemResource,
        size: Point
    ): td3 {
        return ce3(
            Callable {
                if (resource is SAFTreeResource) {
                    // PDF previews are rendered through Glide, other documents use the provider's thumbnail.
                    if (resource is SAFTreeFile && resource.isPdf) {
                        val requestManager = Glide.with(context)
                        val request = zp4(requestManager.o, requestManager, Drawable::class.java, requestManager.p)
                            .t(resource)
                            .d(ja1.d) as zp4
                        val target = cq4(size.x, size.y)
                        request.s(target, target, request, tw6.b)
                        return@Callable target.get() as Drawable
                    }

                    val thumbnail = DocumentsContract.getDocumentThumbnail(
                        context.contentResolver,
                        resource.documentFile.g(),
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
    fun getResource(documentFile: kc1): SAFTreeResource {
        synchronized(this) {
            // A document that no longer exists is evicted before throwing, so a stale resource for
            // it cannot be returned later.
            if (!documentFile.d()) {
                resourceCache.remove(documentFile.g())
                throw FileNotFoundException("Can't retrieve SAFTreeResource for non-existing DocumentFile with URI: ${documentFile.g()}")
            }
            val resourceRef = resourceCache[documentFile.g()]
            val resource = resourceRef?.get()

            // The Uri check drops an entry whose resource was later renamed or moved. Its
            // documentFile.g() no longer matches the old key, so a fresh resource is built for
            // this one.
            if (resource == null || resource.documentFile.g() != documentFile.g()) {
                resourceCache.remove(documentFile.g())
            } else {
                return resource
            }

            return if (documentFile.h()) {
                val directory = SAFTreeDirectory(context, documentFile, this)
                resourceCache[documentFile.g()] = WeakReference(directory)
                directory
            } else {
                val file = SAFTreeFile(context, documentFile, this)
                resourceCache[documentFile.g()] = WeakReference(file)
                file
            }
        }
    }

    override fun getResource(uri: Uri): i95 {
        return i95.e(UnsupportedOperationException("not implemented"))
    }

    override fun getResource(resourceIdentifier: ResourceIdentifier): i95 {
        // Identifiers belonging to another connection are rejected before any work is scheduled.
        if (resourceIdentifier.connectionIdentifier != identifier) {
            return i95.e(IllegalResourceIdentifierException("Wrong connection name inside resource identifier."))
        }
        return mk0(
            Callable {
                val stringPayload = resourceIdentifier.stringPayload
                // The payload is the string written by SAFTreeResource.identifier, so parsing it
                // yields the same Uri back.
                val uri = if (stringPayload != null) Uri.parse(stringPayload) else null
                if (uri != null) {
                    getResource(s95(null, context, uri))
                } else {
                    l2.j("ResourceIdentifier payload is null, cannot convert to Uri.")
                    null
                }
            },
            6
        )
    }

    /**
     * Closes all open input streams. While other streams are still open, this is retried once per second;
     * after the fifth failed attempt all streams are force closed.
     */
    fun gracefullyCloseStreams(): dj0 {
        val closing = aw3(
            Callable {
                // This walks backwards so removeAt(i) cannot shift entries not yet visited. Only
                // input streams are closed here and cleared references are pruned. Output streams
                // stay open until their owner or forceCloseStreams closes them.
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
                // The connection is reported as disconnected only once no stream is left.
                // Otherwise null is returned and the attempt is logged as incomplete.
                if (closeables.size <= 0) {
                    connectedSubject.g(false)
                    Unit
                } else {
                    l2.g("Not all streams are closed yet.")
                    null
                }
            }
        )
        val retrying = kv3(
            closing,
            b92 { errors ->
                uw3(errors as ru3, 1..5, g20 { error, attempt -> Pair(error as Throwable, attempt as Int) })
                    .f(
                        b92 { attemptPair ->
                            val pair = attemptPair as Pair<*, *>
                            val error = pair.first as Throwable
                            if ((pair.second as Int) == 5) {
                                jl0(t92(error), 3)
                            } else {
                                ru3.s(1L, TimeUnit.SECONDS, jy4.b)
                            }
                        },
                        Int.MAX_VALUE
                    )
            },
            4
        ).n(b92 { forceCloseStreams().toObservable() })
        return cw3(retrying)
    }

    /**
     * Force close all currently open streams.
     */
    fun forceCloseStreams(): dj0 = dj0.fromAction {
        // Output streams are flushed first so buffered bytes are written before the stream is
        // closed.
        for (reference in closeables) {
            val closeable = reference.get()
            if (closeable is OutputStream) {
                closeable.flush()
            }
            closeable?.close()
        }
        // The list is cleared after the loop, not during it, because removing inside the for-each
        // would throw ConcurrentModificationException.
        closeables.clear()
        connectedSubject.g(false)
    }

    override fun closeConnection(): dj0 = gracefullyCloseStreams()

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
        documentFile: kc1,
        override val connection: SAFFileSystemConnection
    ) : FileSystemResource {

        private var fileSystemSubscription: cb1? = null

        /**
         * Update the current resource when there is a new document file associated with the resource.
         */
        open var documentFile: kc1 = documentFile
            set(value) {
                // The field is assigned first because the next lines read this.documentFile.
                field = value
                name = value.e() ?: ""
                lastModified = Date(this.documentFile.i())
                mimeType = this.documentFile.f()
            }

        private var fileSystemChangesSubject: dj4 = connection.getChangesSubject(documentFile.g())

        override var name: String = documentFile.e() ?: ""

        var parentDocument: kc1? = documentFile.a

        override var lastModified: Date = Date(documentFile.i())

        override var mimeType: String? = documentFile.f()

        private val pathObserver: ReferenceCountingObserver<Unit> = ReferenceCountingObserver(
            { observer ->
                fileSystemSubscription?.dispose()
                // Any earlier subscription is disposed first, so rebinding never leaves two
                // subscriptions feeding one observer.
                fileSystemSubscription = fileSystemChangesSubject.o(xs0 { observer.onNext(Unit) }, u92.f, u92.c)
            },
            { _ ->
                fileSystemSubscription?.dispose()
                fileSystemSubscription = null
            }
        )

        override val identifier: ResourceIdentifier
            get() = ResourceIdentifier(connection, documentFile.g().toString())

        override val parent: Directory?
            get() {
                val parentDocument = this.parentDocument ?: return null
                // This returns null instead of throwing when the parent no longer exists or is not
                // a directory.
                return try {
                    connection.getResource(parentDocument) as SAFTreeDirectory
                } catch (_: Throwable) {
                    null
                }
            }

        override val uri: Uri?
            get() = if (isPdf) null else documentFile.g()

        override fun observeChanges(): ru3 {
            return pathObserver.observable.k(b92 { this@SAFTreeResource })
        }

        override fun delete(): dj0 {
            return dj0.fromAction {
                // This resource's subscribers and the parent's content subscribers are notified
                // only when the provider reports success.
                if (DocumentsContract.deleteDocument(context.contentResolver, documentFile.g())) {
                    fileSystemChangesSubject.g(Unit)
                    val parent = parent
                    if (parent is SAFTreeResource) {
                        connection.getContentChangesSubject(parent.documentFile.g()).g(Unit)
                    }
                } else {
                    i62.l("There was an error deleting the file.")
                }
            }
        }

        override fun rename(name: String): dj0 {
            return dj0.fromAction {
                val renamedUri = DocumentsContract.renameDocument(context.contentResolver, documentFile.g(), name)
                if (renamedUri != null) {
                    val parent = parent
                    // The old subject is notified last so observers of the previous Uri see the
                    // rename.
                    val previousChangesSubject = fileSystemChangesSubject
                    documentFile = fromSingleUri(context, renamedUri)
                    fileSystemChangesSubject = connection.getChangesSubject(documentFile.g())
                    // Rebinding must follow the subject reassignment, since the subscribe lambda
                    // reads fileSystemChangesSubject.
                    pathObserver.rebindSource()
                    fileSystemChangesSubject.g(Unit)
                    if (parent is SAFTreeResource) {
                        connection.getContentChangesSubject(parent.documentFile.g()).g(Unit)
                    }
                    previousChangesSubject.g(Unit)
                } else {
                    i62.l("There was an error renaming the file.")
                }
            }
        }

        override fun moveTo(directory: Directory): dj0 {
            return dj0.fromCallable {
                // Only SAF directories of this same connection are accepted as targets.
                if (directory is SAFTreeDirectory && directory.connection == connection) {
                    moveAPI24(directory)
                    this
                } else {
                    l2.j("You can only move to a SAF directory on the same connection")
                    null
                }
            }
        }

        private fun moveAPI24(directory: SAFTreeDirectory) {
            // DocumentsContract.moveDocument, available from API level 24, needs the source
            // parent, so a document without a parent cannot be moved.
            val sourceParentUri = documentFile.a?.g()
            if (sourceParentUri == null) {
                i62.l("There was an error moving the file.")
                return
            }
            val movedUri = DocumentsContract.moveDocument(
                context.contentResolver,
                documentFile.g(),
                sourceParentUri,
                directory.documentFile.g()
            )
            if (movedUri == null) {
                i62.l("There was an error moving the file.")
                return
            }
            // The parent is captured before parentDocument is switched to the target, so listeners
            // of the old parent's content are the ones notified.
            val parent = parent
            // The old subject is kept so observers of the previous location also learn that the
            // resource left it.
            val previousChangesSubject = fileSystemChangesSubject
            documentFile = fromSingleUri(context, movedUri)
            parentDocument = directory.documentFile
            fileSystemChangesSubject = connection.getChangesSubject(documentFile.g())
            // This must follow the subject reassignment, since the subscribe lambda reads
            // fileSystemChangesSubject.
            pathObserver.rebindSource()
            fileSystemChangesSubject.g(Unit)
            if (parent is SAFTreeResource) {
                connection.getContentChangesSubject(parent.documentFile.g()).g(Unit)
            }
            previousChangesSubject.g(Unit)
        }

        override fun equals(other: Any?): Boolean {
            return when {
                this === other -> {
                    true
                }
                // Classes are compared, not instanceof, so a directory and a file with the same
                // Uri are never equal. Equality and hashCode both use only documentFile.g().
                other?.javaClass != javaClass -> {
                    false
                }
                else -> {
                    val otherDocumentFile = (other as SAFTreeResource).documentFile
                    documentFile.g() == otherDocumentFile.g()
                }
            }
        }

        override fun hashCode(): Int {
            return documentFile.g().hashCode()
        }
    }

    /**
     * A directory resource.
     */
    class SAFTreeDirectory(
        context: Context,
        documentFile: kc1,
        connection: SAFFileSystemConnection
    ) : SAFTreeResource(context, documentFile, connection),
        Directory {

        private var contentSubscription: cb1? = null
        private var contentChangesSubject: dj4 = connection.getContentChangesSubject(documentFile.g())

        override val type: FileSystemResource.Type = FileSystemResource.Type.DIRECTORY

        /**
         * The setter ignores every assignment and only logs. The base documentFile setter assigns
         * mimeType, so "text/directory" survives renames and moves.
         */
        override var mimeType: String? = "text/directory"
            set(value) {
                Log.w(LOG_TAG, "MIME type of a directory cannot be changed.")
            }

        /**
         * This observer is separate from the private one in the base class. It follows the content
         * subject, while the base one follows the path subject.
         */
        private val pathObserver: ReferenceCountingObserver<Unit> = ReferenceCountingObserver(
            { observer ->
                contentSubscription?.dispose()
                contentSubscription = contentChangesSubject.o(xs0 { observer.onNext(Unit) }, u92.f, u92.c)
            },
            { _ ->
                contentSubscription?.dispose()
                contentSubscription = null
            }
        )

        override var documentFile: kc1
            get() = super.documentFile
            set(value) {
                // The super setter runs first so this.documentFile already holds the new value
                // when the content subject is looked up.
                super.documentFile = value
                contentChangesSubject = connection.getContentChangesSubject(this.documentFile.g())
                pathObserver.rebindSource()
            }

        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
            get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java).apply {
                add(FileSystemResource.FileOperation.DELETE)
                add(FileSystemResource.FileOperation.RENAME)
                add(FileSystemResource.FileOperation.CREATE_FILE)
                add(FileSystemResource.FileOperation.CREATE_DIRECTORY)
            }

        /**
         * The copy shares documentFile and, through the connection's caches, the same change
         * subjects. It is not put in resourceCache.
         */
        override fun copy(): SAFTreeDirectory {
            return SAFTreeDirectory(context, documentFile, connection)
        }

        override fun createSubDirectory(displayName: String): i95 =
            r95(
                mk0(
                    Callable {
                        val createdDirectory = documentFile.b(displayName)
                        if (createdDirectory != null) {
                            SAFTreeDirectory(context, createdDirectory, connection)
                        } else {
                            i62.l("Failed to create directory $displayName")
                            null
                        }
                    },
                    6
                ),
                xs0 { contentChangesSubject.g(Unit) },
                1
            ).m(jy4.c)

        override fun createFile(displayName: String): i95 =
            r95(
                mk0(
                    Callable {
                        // Names are compared exactly and case-sensitively, and a duplicate is
                        // refused before anything is created.
                        val existingFile = documentFile.k().firstOrNull { displayName == it.e() }
                        if (existingFile != null) {
                            i62.l("The file already exists.")
                            return@Callable null
                        }
                        // New files are always created as octet-stream, whatever the name's
                        // extension.
                        val createdFile = documentFile.c(MimeType.OCTET_STREAM, displayName)
                        if (createdFile == null) {
                            i62.l("Failed to create file with name $displayName")
                            return@Callable null
                        }
                        val outputStream = OutputStreamWrapper(
                            context.contentResolver.openOutputStream(createdFile.g())!!
                        )
                        // Once writing ends, the cache entry is dropped so the next lookup builds
                        // a resource with the written size and date.
                        outputStream.onClosedListener = {
                            connection.resourceCache.remove(createdFile.g())
                            connection.getChangesSubject(createdFile.g()).g(Unit)
                            contentChangesSubject.g(Unit)
                        }
                        // Registering the stream lets closing the connection flush and close it.
                        connection.manageCloseable(outputStream)
                        outputStream
                    },
                    6
                ),
                xs0 { contentChangesSubject.g(Unit) },
                1
            ).m(jy4.c)

        override fun isChild(resource: FileSystemResource): i95 = mk0(
            Callable {
                if (resource.connection != connection) {
                    false
                } else {
                    // The trailing slash keeps siblings with a shared prefix apart: for directory
                    // "/a/b", "/a/bc/x" is rejected and "/a/b/x" matches. The directory itself
                    // never counts as its own child.
                    val directoryPath = "${documentFile.g().path}/"
                    (resource as SAFTreeResource).documentFile.g().path.toString().startsWith(directoryPath)
                }
            },
            6
        )

        override fun list(): i95 = mk0(
            Callable {
                // Children that cannot be resolved are skipped instead of failing the whole
                // listing.
                documentFile.k().mapNotNull { childFile ->
                    try {
                        connection.getResource(childFile)
                    } catch (_: Throwable) {
                        null
                    }
                }
            },
            6
        ).m(jy4.c)

        override fun search(query: String): i95 = mk0(
            Callable {
                val contentResolver = context.contentResolver

                // Recursively collects the files below the given tree URI whose name contains the query.
                fun searchDocument(resolver: ContentResolver, uri: Uri): List<File> {
                    val results = ArrayList<File>()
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
                            // Directories are descended into but never returned, and recursion has
                            // no depth limit.
                            if (documentMimeType == "vnd.android.document/directory") {
                                results.addAll(searchDocument(resolver, documentUri))
                                continue
                            }
                            // A blank query matches every file. Otherwise the match is a
                            // case-insensitive substring, so "rep" matches "Report.pdf".
                            if (!query.isBlank() && !displayName.contains(query, ignoreCase = true)) {
                                continue
                            }
                            // Reusing a cached file keeps one instance per Uri. Newly created
                            // results are not added to the cache.
                            val cachedFile = connection.resourceCache[documentUri]?.get() as? SAFTreeFile
                            if (cachedFile != null) {
                                results.add(cachedFile)
                                continue
                            }
                            // Files found by search are built here directly and bypass
                            // getResource.
                            results.add(SAFTreeFile(context, fromSingleUri(context, documentUri), connection))
                        }
                        cursor.close()
                    }
                    return results
                }

                searchDocument(contentResolver, documentFile.g())
            },
            6
        )

        override fun observeContentChanges(): ru3 {
            return pathObserver.observable.k(b92 { this@SAFTreeDirectory })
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
        documentFile: kc1,
        connection: SAFFileSystemConnection
    ) : SAFTreeResource(context, documentFile, connection),
        FileWithCover {

        override val supportedWriteModes: EnumSet<File.WriteMode> =
            EnumSet.copyOf(File.WriteMode.entries)

        override val type: FileSystemResource.Type = FileSystemResource.Type.FILE

        /**
         * The size changes only through the documentFile setter and when an output stream closes.
         */
        override var size: Long = documentFile.j()
            private set

        override var documentFile: kc1
            get() = super.documentFile
            set(value) {
                super.documentFile = value
                size = value.j()
            }

        override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
            get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java).apply {
                add(FileSystemResource.FileOperation.DELETE)
                add(FileSystemResource.FileOperation.RENAME)

                if (isPdf) {
                    add(FileSystemResource.FileOperation.PRINT)
                    add(FileSystemResource.FileOperation.SHARE)
                }
            }

        /**
         * This checks the MIME string directly rather than isPdf.
         */
        override val hasCoverFile: Boolean
            get() = mimeType == "application/pdf"

        override fun copy(): SAFTreeFile {
            return SAFTreeFile(context, documentFile, connection)
        }

        override fun getCoverFile(width: Int?, height: Int?): i95 =
            connection.provider.documentCoverRenderer.getCoverForFile(this, width, height)

        override fun getInputStream(): i95 = mk0(
            Callable {
                // Registering the stream lets gracefullyCloseStreams close it on disconnect.
                val inputStream = context.contentResolver.openInputStream(documentFile.g())!!
                connection.manageCloseable(inputStream)
                inputStream
            },
            6
        ).m(jy4.c)

        override fun getOutputStream(writeMode: File.WriteMode): i95 = mk0(
            Callable {
                val stream = if (writeMode == File.WriteMode.APPEND) {
                    // "wa" opens the document for appending. Every other mode overwrites.
                    context.contentResolver.openOutputStream(documentFile.g(), "wa")
                } else {
                    context.contentResolver.openOutputStreamForOverwrite(documentFile.g())
                }
                val outputStream = OutputStreamWrapper(stream!!)
                // Date and size are re-read after writing so observers see the new values.
                outputStream.onClosedListener = {
                    lastModified = Date(documentFile.i())
                    size = documentFile.j()
                    connection.getChangesSubject(documentFile.g()).g(Unit)
                }
                connection.manageCloseable(outputStream)
                outputStream
            },
            6
        ).m(jy4.c)
    }
}
