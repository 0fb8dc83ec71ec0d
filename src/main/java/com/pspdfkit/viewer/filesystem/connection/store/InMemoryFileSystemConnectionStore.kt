/*
 * Holds file system connections in a copy-on-write list and pushes a Unit through a subject after
 * each change. Each mutating method wraps its work in a Completable that runs only when
 * subscribed. Adding requires a unique identifier, update and rename find entries by identifier,
 * and removal matches the connection object itself.
 */
package com.pspdfkit.viewer.filesystem.connection.store

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A temporary, non-persisted connection item store.
 */
internal class InMemoryFileSystemConnectionStore : FileSystemConnectionStore {

    private val connectionList: CopyOnWriteArrayList<FileSystemConnection> = CopyOnWriteArrayList()

    /**
     * Holds no replay, so observers see only changes made after they subscribe.
     */
    private val connectionChanges = PublishSubject.create<Unit>()

    override fun addConnection(connection: FileSystemConnection): Completable {

        val addConnection = {

            val connectionIdentifier = connection.identifier

            if (connectionList.isNotEmpty()) {
                // A duplicate identifier throws IllegalStateException, which fails the returned
                // Completable and leaves the list unchanged.
                connectionList.forEach {
                    check(it.identifier != connectionIdentifier) { "Connection was already added to the store." }
                }
            }

            connectionList.add(connection)
            connectionChanges.onNext(Unit)
        }

        // Nothing is checked or added until the Completable is subscribed.
        return Completable.fromCallable(addConnection)
    }

    /** Identical to [addConnection], since this store does not persist items. */
    override fun addTemporaryConnection(connection: FileSystemConnection) = addConnection(connection)

    override fun removeConnection(connection: FileSystemConnection, requestClose: Boolean): Completable {

        val removeConnection = {

            if (connectionList.remove(connection)) {
                // Signals only when the object was present, so removing an absent connection
                // completes without a notification.
                connectionChanges.onNext(Unit)
            }
        }

        // With requestClose the connection is closed first, and taken from the list once that
        // has completed.
        val close = if (requestClose) connection.closeConnection() else Completable.complete()
        // If closing fails, the removal step never runs and the connection stays in the list.
        return close.andThen(Completable.fromCallable(removeConnection))
    }

    /** Identical to [removeConnection], since this store does not persist items. */
    override fun removeTemporaryConnection(connection: FileSystemConnection) = removeConnection(connection, true).blockingAwait()

    override fun purge(): Completable {

        val purge = {
            connectionList.clear()
            connectionChanges.onNext(Unit)
        }

        // Signals a change even when the list was already empty.
        return Completable.fromCallable(purge)
    }

    override fun updateConnection(connection: FileSystemConnection): Completable {

        val updateConnection = {

            val connectionIdentifier = connection.identifier

            val removedConnection = connectionList.removeAll { it.identifier == connectionIdentifier }
            if (removedConnection) {
                // Every entry with the same identifier is replaced by this one; if none matched,
                // the connection is not added at all.
                connectionList.add(connection)
                connectionChanges.onNext(Unit)
            }
        }

        return Completable.fromCallable(updateConnection)
    }

    override fun renameConnection(connection: FileSystemConnection, newName: String): Completable {

        val renameConnection = {

            val connectionIdentifier = connection.identifier

            val targetConnection = connectionList.find { it.identifier == connectionIdentifier }
            targetConnection?.let {
                // Renames the stored instance found by identifier, which may be a different object
                // from the one passed in.
                it.name = newName
                connectionChanges.onNext(Unit)
            }
        }

        return Completable.fromCallable(renameConnection)
    }

    override val connections: Single<List<FileSystemConnection>> get() {
        // Wraps the live list rather than a copy, so later store changes show through a list
        // already obtained.
        return Single.just(connectionList)
    }

    override fun observeChanges(): Observable<Unit> = connectionChanges
}
