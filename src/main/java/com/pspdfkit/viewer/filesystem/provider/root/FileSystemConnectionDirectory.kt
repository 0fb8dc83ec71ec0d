/*
 * Presents a target connection as a directory that has no children, whose name comes from that
 * connection. Listing and searching return empty lists, while creating, moving and child checks
 * fail with UnsupportedOperationException. Rename and delete are forwarded to the connection
 * store, acting on the target connection rather than on connection. Change notifications come from
 * the store and re-emit this same instance. Equality and hashing depend only on the target
 * connection's identifier and parameters.
 */
package com.pspdfkit.viewer.filesystem.provider.root

import android.net.Uri

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.Directory
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier

import java.util.Date
import java.util.EnumSet

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable
import java.io.OutputStream

/**
 * File system representation of a [FileSystemConnection].
 */
class FileSystemConnectionDirectory(val targetConnection: FileSystemConnection, override val connection: FileSystemConnection,
                                    val connectionStore: FileSystemConnectionStore) : Directory {

    override val name: String
        get() = targetConnection.name

    /**
     * Built once from the name at construction, so it keeps that name even if the name getter
     * later returns a different value.
     */
    override val identifier = ResourceIdentifier(targetConnection, name)

    override val type = FileSystemResource.Type.DIRECTORY
    override val mimeType = "vnd.viewer.dir/filesystem"

    /**
     * Set to the time this object was created, not taken from the connection.
     */
    override val lastModified = Date()

    override val uri: Uri? = null

    override val parent: Directory? = null

    /** Only user-modifiable connections can be deleted or renamed. */
    override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
        get() {
            // A fresh set is built on every read, so a caller that changes the returned set does
            // not affect later reads.
            val set = EnumSet.noneOf(FileSystemResource.FileOperation::class.java)
            if (targetConnection.userModifiable) {
                set.add(FileSystemResource.FileOperation.DELETE)
                set.add(FileSystemResource.FileOperation.RENAME)
            }
            return set
        }

    override fun list(): Single<List<FileSystemResource>> = Single.just(emptyList())

    override fun isChild(resource: FileSystemResource): Single<Boolean> =
            Single.error<Boolean>(UnsupportedOperationException("not implemented"))

    override fun search(query: String): Single<List<com.pspdfkit.viewer.filesystem.model.File>> = Single.just(emptyList())

    /**
     * Each store change is mapped to this same instance, so subscribers receive the directory
     * itself rather than the store's emitted value.
     */
    override fun observeChanges(): Observable<Directory> = connectionStore.observeChanges()
            .map { this }


    override fun observeContentChanges(): Observable<Directory> = observeChanges()

    override fun createFile(name: String): Single<OutputStream> =
            Single.error<OutputStream>(UnsupportedOperationException("Can't create a file inside a FileSystemConnectionDirectory"))

    override fun createSubDirectory(name: String): Single<Directory> =
            Single.error<Directory>(UnsupportedOperationException("Can't create a directory inside a FileSystemConnectionDirectory"))

    override fun rename(newName: String): Completable =
            connectionStore.renameConnection(targetConnection, newName)

    override fun delete(): Completable =
            connectionStore.removeConnection(targetConnection)

    override fun moveTo(newParent: Directory): Completable =
            Completable.error(UnsupportedOperationException("Moving is not supported"))

    /**
     * The new instance shares the same target connection, connection and store, so it compares
     * equal to this one.
     */
    override fun copy(): FileSystemResource = FileSystemConnectionDirectory(targetConnection, connection, connectionStore)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An exact class check, so a subclass instance never equals this one.
        if (other?.javaClass != javaClass) return false

        other as FileSystemConnectionDirectory
        // The connection field is not compared, so two instances with the same target but
        // different connection values are equal.
        if (targetConnection.identifier != other.targetConnection.identifier) return false
        if (targetConnection.parameters != other.targetConnection.parameters) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal objects always produce the same hash.
        var result = targetConnection.identifier.hashCode()
        result = 31 * result + targetConnection.parameters.hashCode()
        return result
    }
}
