/*
 * Base for local file system resources, each wrapping a java.io.File and the connection it belongs
 * to. Identity, name, URI and parent all come from the canonical localFile. Move and rename mutate
 * that field in place after a successful File.renameTo, so the same object follows the file to its
 * new path. Change notifications come from the connection's file watcher, filtered to the
 * subclass's event kind and debounced.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.net.Uri
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * A base class for every file that the user is working with in the local file system
 */
abstract class BaseLocalFile(
    final override val connection: LocalFileSystemConnection,
    localFile: File
) : FileSystemResource {
    /**
     * Canonicalising resolves "." and ".." segments and symlinks, so two objects reaching one file
     * by different paths compare equal. The private setter lets only the companion helpers repoint
     * it after a move or rename.
     */
    var localFile: File = localFile.canonicalFile
        private set

    /**
     * Subclasses pick which watcher event kind counts as a change to them; observeChanges drops
     * every other kind.
     */
    abstract val watchedFileEventKind: LocalFileSystemConnection.Companion.FileEventKind

    override fun delete(): Completable = Completable.fromAction { deleteFile(this) }

    override val name: String get() = localFile.name

    override val parent: Directory? get() {
        // The root directory reports no parent even though its File may have one. blockingGet
        // blocks the caller until the connection yields the root.
        if (this == connection.getRootDirectory().blockingGet()) return null
        return localFile.parentFile?.let { LocalDirectory(connection, it) }
    }

    override fun moveTo(directory: Directory): Completable = Completable.fromCallable { moveToDirectory(directory, this) }

    override fun equals(other: Any?): Boolean {
        // Equality needs both the same connection and the same canonical file, matching hashCode
        // below.
        return this === other || (other is BaseLocalFile && connection == other.connection && localFile == other.localFile)
    }

    override fun hashCode(): Int {
        var result = connection.hashCode()
        result = 31 * result + localFile.hashCode()
        return result
    }

    override val uri: Uri get() = Uri.fromFile(localFile)

    override val identifier: ResourceIdentifier get() = ResourceIdentifier(connection, localFile.absolutePath)

    override fun observeChanges(): Observable<out FileSystemResource> {
        // Each watcher event of the matching kind re-emits this object. The 500 ms debounce
        // collapses a burst of events into one emission sent after the burst goes quiet.
        return connection.getFileWatcher(localFile).flatMap {
            if (it == watchedFileEventKind) {
                Observable.just(this)
            } else Observable.empty()
        }.debounce(500, TimeUnit.MILLISECONDS)
    }

    override fun rename(newName: String): Completable {
        // Rename work is moved to the IO scheduler, so subscribing does not block the calling
        // thread.
        return Completable.fromAction { renameFile(this, newName) }.subscribeOn(Schedulers.io())
    }

    override fun toString(): String {
        return "${BaseLocalFile::class.java.simpleName}(connection=$connection, localFile=$localFile)"
    }

    companion object {
        internal fun moveToDirectory(directory: Directory, file: BaseLocalFile) {
            if (directory !is LocalDirectory) {
                throw IllegalArgumentException("You can only move to local directories")
            }
            val targetFile = directory.localFile.resolve(file.localFile.name)
            // The exists check runs first so an existing entry is never overwritten. On failure
            // localFile stays unchanged and an IOException is thrown.
            if (targetFile.exists() || !file.localFile.renameTo(targetFile)) {
                throw IOException("There was an error moving the file.")
            }
            file.localFile = targetFile
        }

        internal fun deleteFile(file: BaseLocalFile) {
            // deleteRecursively can remove some children before failing, so an IOException here
            // may leave a partially deleted tree.
            if (!file.localFile.deleteRecursively()) {
                throw IOException("There was an error deleting this file.")
            }
        }

        internal fun lastModifiedOf(file: File): Date = Date(file.lastModified())

        internal fun renameFile(file: BaseLocalFile, relative: String) {
            val localFile = file.localFile
            val relativeFile = File(relative)
            // The new name is resolved against the current file's parent. For example /docs/a.pdf
            // renamed to "b.pdf" becomes /docs/b.pdf, and "sub/b.pdf" becomes /docs/sub/b.pdf.
            val destination = localFile.resolveSibling(relativeFile)
            if (destination.exists()) {
                throw IOException("A file or directory ${destination.absolutePath} already exists.")
            }
            if (!file.localFile.renameTo(destination)) {
                throw IOException("There was an error renaming the file.")
            }
            file.localFile = destination
        }
    }

    /**
     * The lazy delegate reads the timestamp once, on first access. Later edits, moves or renames
     * do not refresh it.
     */
    override val lastModified: Date by lazy { lastModifiedOf(localFile) }
}
