package com.pspdfkit.viewer.filesystem.connection.store

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable

interface FileSystemConnectionStore {

    /**
     * Returns the saved file system connections.
     */
    val connections: Single<List<FileSystemConnection>>

    /**
     * Renames the given connection.
     */
    fun renameConnection(fileSystemConnection: FileSystemConnection, newName: String): Completable

    /**
     * Add a connection to the connection list.
     */
    fun addConnection(fileSystemConnection: FileSystemConnection): Completable

    /**
     * Add a temporary connection to the connection list.
     */
    fun addTemporaryConnection(fileSystemConnection: FileSystemConnection): Completable

    /**
     * Completely erase a saved connection from the store. If [requestClose] is set, the [closeConnection] method
     * of the connection is called first and the connection is deleted and taken from the list once it has completed.
     * Otherwise the connection is only taken from the list.
     */
    fun removeConnection(fileSystemConnection: FileSystemConnection, requestClose: Boolean = true): Completable
    /**
     * Unlike the other mutators this returns nothing, so callers get no completion or error result
     * to wait on.
     */
    fun removeTemporaryConnection(fileSystemConnection: FileSystemConnection)
    fun updateConnection(fileSystemConnection: FileSystemConnection): Completable
    fun purge(): Completable
    fun observeChanges(): Observable<Unit>

    /**
     * Store with no connections. Reading gives an empty list and observeChanges returns Observable.never().
     * Every mutating method throws UnsupportedOperationException directly when called instead of
     * returning an error result.
     */
    object EmptyStore : FileSystemConnectionStore {
        private val emptyList = emptyList<FileSystemConnection>()

        /**
         * The generic return type lets this one helper stand in for every override, whether it
         * returns Completable or Unit. It never returns normally.
         */
        private fun <T> failFromAction(): T = throw UnsupportedOperationException("Empty Store does not allow any actions.")
        override val connections: Single<List<FileSystemConnection>>
            get() = Single.just(emptyList)
        override fun renameConnection(fileSystemConnection: FileSystemConnection, newName: String): Completable = failFromAction()
        override fun addConnection(fileSystemConnection: FileSystemConnection): Completable = failFromAction()
        override fun addTemporaryConnection(fileSystemConnection: FileSystemConnection): Completable = failFromAction()
        override fun removeConnection(fileSystemConnection: FileSystemConnection, requestClose: Boolean): Completable = failFromAction()
        override fun removeTemporaryConnection(fileSystemConnection: FileSystemConnection): Unit = failFromAction()
        override fun updateConnection(fileSystemConnection: FileSystemConnection): Completable = failFromAction()
        override fun purge(): Completable = failFromAction()
        override fun observeChanges(): Observable<Unit> = Observable.never()
    }
}
