/*
 * A local directory as a browsable Directory. It lists children, creates files and subdirectories,
 * checks descendants and searches by name, always through the owning connection. Listing and
 * creation first run connection.validate() on the IO scheduler and only then touch the disk. Files
 * created through createFile trigger a media scan when their stream is closed. Content-change
 * observation merges the watchers of the directory and of every child listed at subscription time
 * into one debounced stream that emits this directory.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.utils.OutputStreamWrapper
import com.pspdfkit.viewer.utils.listFilesOrEmptyArray
import com.pspdfkit.viewer.utils.resolveKnownMimeTypesFromExtension
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.EnumSet
import java.util.concurrent.TimeUnit

/**
 * A directory in the local file system
 */
class LocalDirectory(
    connection: LocalFileSystemConnection,
    localFile: File
) :
    BaseLocalFile(connection, localFile), Directory {
    override val watchedFileEventKind: LocalFileSystemConnection.Companion.FileEventKind
        get() = LocalFileSystemConnection.Companion.FileEventKind.DIRECTORY

    override fun isChild(fileSystemResource: FileSystemResource): Single<Boolean> =
        Single.fromCallable { isChildOf(fileSystemResource, this) }

    override val type = FileSystemResource.Type.DIRECTORY

    override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
        get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java).apply {
            // DELETE is offered only while the directory is writable. Both create operations are
            // always advertised.
            if (localFile.canWrite()) {
                add(FileSystemResource.FileOperation.DELETE)
            }
            add(FileSystemResource.FileOperation.CREATE_FILE)
            add(FileSystemResource.FileOperation.CREATE_DIRECTORY)
        }

    /**
     * Returns a new instance for the same connection and file; the constructor canonicalises the
     * path again.
     */
    override fun copy(): LocalDirectory {
        return LocalDirectory(connection, localFile)
    }

    override val mimeType get() = "text/directory"

    override fun list(): Single<List<FileSystemResource>> {
        // A validation error ends the stream before any listing. defer postpones reading the
        // directory until validation completes. Each entry for which isFile is false becomes a
        // LocalDirectory.
        return connection.validate().toObservable<File>().concatWith(
            Observable.defer { listChildren(this) }
        ).map {
            if (it.isFile) {
                LocalFile(connection, it)
            } else {
                LocalDirectory(connection, it)
            }
        }.cast(FileSystemResource::class.java).toList().subscribeOn(Schedulers.io())
    }

    override fun createFile(name: String): Single<out OutputStream> {
        // The returned stream must be closed for the created file to be media-scanned.
        return connection.validate().subscribeOn(Schedulers.io()).toSingle { createFileAt(this, name) }
    }

    override fun createSubDirectory(name: String): Single<Directory> {
        return connection.validate().subscribeOn(Schedulers.io()).toSingle { createSubDirectoryAt(this, name) }
    }

    /**
     * The lazy delegate builds one shared observable per instance, so repeated
     * observeContentChanges calls return the same stream.
     */
    private val contentChangesObserver: Observable<out FileSystemResource> by lazy {
        createContentChangesObserver(
            connection,
            localFile,
            this
        )
    }

    override fun observeContentChanges(): Observable<out FileSystemResource> = contentChangesObserver

    override fun search(query: String): Single<out List<com.pspdfkit.viewer.filesystem.model.File>> {
        return Single.fromCallable { searchFiles(this, query) }
    }

    companion object {
        /**
         * Lists the children of [directory]. Expects the connection to be validated already.
         */
        internal fun listChildren(directory: LocalDirectory): Observable<File> = Observable.fromArray(*directory.localFile.listFilesOrEmptyArray())

        internal fun createFileAt(directory: LocalDirectory, name: String): OutputStream {
            val file = directory.localFile.resolve(name)
            // Refuses to reuse an existing name. Otherwise FileOutputStream would truncate an
            // existing file.
            if (file.exists()) {
                throw IOException(
                    "A file or directory $name already exists inside " +
                            "${directory.localFile.absolutePath}"
                )
            }
            return OutputStreamWrapper(FileOutputStream(file)).apply {
                // The listener runs when the wrapper is closed and hands over the underlying
                // stream.
                onClosedListener = { scanCreatedFile(directory, file, it) }
            }
        }

        private fun scanCreatedFile(directory: LocalDirectory, file: File, stream: FileOutputStream) {
            // If the media scanner is not connected, the scan is skipped without any error.
            if (directory.connection.mediaScannerConnection.isConnected) {
                directory.connection.mediaScannerConnection.scanFile(
                    file.canonicalPath,
                    resolveKnownMimeTypesFromExtension(file.extension)
                )
            }
        }

        internal fun createSubDirectoryAt(directory: LocalDirectory, name: String): Directory {
            val file = directory.localFile.resolve(name)
            if (file.exists()) {
                throw IOException(
                    "A file or directory $name already exists inside " +
                            "${directory.localFile.absolutePath}."
                )
            }
            // mkdir creates only one level, so a name whose parent path is missing fails here with
            // an IOException.
            if (!file.mkdir()) throw IOException("Creation of directory failed: ${file.absolutePath}.")
            return LocalDirectory(directory.connection, file)
        }

        internal fun isChildOf(resource: FileSystemResource, directory: LocalDirectory): Boolean {
            // Resources from another connection are never children. For the same connection the
            // resource is cast to BaseLocalFile, so any other type throws ClassCastException.
            if (resource.connection != directory.connection) return false
            val localFile = (resource as BaseLocalFile).localFile
            val dirAbsolutePath = directory.localFile.canonicalPath
            val resAbsolutePath = localFile.canonicalPath
            // Compare against the directory path with a trailing separator so sibling paths sharing a prefix don't match.
            val dirPrefix = if (dirAbsolutePath.endsWith(File.separator)) dirAbsolutePath else dirAbsolutePath + File.separator
            // The directory itself is not its own child. For directory /a/b, /a/b/x and /a/b/c/y
            // match, while /a/bc/x fails the "/a/b/" prefix.
            return if (dirAbsolutePath == resAbsolutePath) false else resAbsolutePath.startsWith(dirPrefix)
        }

        /**
         * Looks only two levels deep: direct children, plus the children of direct subdirectories.
         * Deeper files are never reached.
         */
        internal fun searchFiles(directory: LocalDirectory, query: String?): List<com.pspdfkit.viewer.filesystem.model.File> {
            val allNestedFiles = directory.localFile.listFilesOrEmptyArray()
                .flatMap { if (it.isDirectory) it.listFilesOrEmptyArray().asList() else listOf(it) }
            return allNestedFiles.filter {
                // A null or blank query keeps every file. Otherwise the whole name must match,
                // ignoring case: "Report.pdf" matches "report.pdf" but not "report.pdf.bak".
                // Directories are always dropped.
                if (query.isNullOrBlank() || query.equals(it.name, true)) {
                    return@filter it.isFile
                }
                false
            }.map { LocalFile(directory.connection, it) }
        }

        /**
         * Starts with a fresh instance for the directory itself, then adds each child from one
         * list() call. The child set is fixed at subscription, so entries added later get no
         * watcher of their own. flatMap with Int.MAX_VALUE concurrency subscribes to every watcher
         * at once. Any event is mapped to this directory and debounced by 500 ms.
         */
        internal fun createContentChangesObserver(
            connection: LocalFileSystemConnection,
            file: File,
            directory: LocalDirectory
        ): Observable<out FileSystemResource> = Observable
            .just(LocalDirectory(connection, file)).cast(FileSystemResource::class.java)
            .concatWith(directory.list().flattenAsObservable { it })
            .flatMap({
                it.observeChanges()
            }, Int.MAX_VALUE)
            .map { directory }
            .debounce(500, TimeUnit.MILLISECONDS)
    }
}
