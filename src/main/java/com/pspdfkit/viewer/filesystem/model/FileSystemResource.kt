package com.pspdfkit.viewer.filesystem.model

import android.net.Uri
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.Date
import java.util.EnumSet

/**
 * A file or directory of a connection. The Kotlin form of FileSystemResource.java, whose
 * implementers override its members as properties.
 */
interface FileSystemResource {

    /**
     * Operations that a resource advertises through supportedFileOperations. DirectoryKt reads
     * CREATE_FILE and CREATE_DIRECTORY to decide whether creating children is supported.
     */
    enum class FileOperation { SHARE, PRINT, DELETE, RENAME, CREATE_FILE, CREATE_DIRECTORY }

    enum class Type { DIRECTORY, FILE }

    /** The connection this file belongs to. */
    val connection: FileSystemConnection

    /** Identifies this resource within the connection. */
    val identifier: ResourceIdentifier

    val type: Type

    /** The name of this resource. */
    val name: String

    /** The MIME type of this resource. */
    val mimeType: String

    /** A uri for this resource. */
    val uri: Uri?

    /** The date when this resource was last modified. */
    val lastModified: Date

    /** The parent of this resource, null for a connection's root. */
    val parent: Directory?

    /** The file operations supported by this file system resource. */
    val supportedFileOperations: EnumSet<FileOperation>

    fun rename(name: String): Completable

    fun moveTo(directory: Directory): Completable

    fun copy(): FileSystemResource

    fun delete(): Completable

    fun observeChanges(): Observable<out FileSystemResource>
}
