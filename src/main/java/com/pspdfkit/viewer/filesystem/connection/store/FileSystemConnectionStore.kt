package com.pspdfkit.viewer.filesystem.connection.store

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import io.reactivex.rxjava3.core.Completable as dj0
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable as ru3

interface FileSystemConnectionStore {

    /**
     * Returns the saved file system connections.
     */
    val connections: Single<List<FileSystemConnection>>

    /**
     * Renames the given connection.
     */
    fun renameConnection(fileSystemConnection: FileSystemConnection, newName: String): dj0

    /**
     * Add a connection to the connection list.
     */
    fun addConnection(fileSystemConnection: FileSystemConnection): dj0

    /**
     * Add a temporary connection to the connection list.
     */
    fun addTemporaryConnection(fileSystemConnection: FileSystemConnection): dj0

    /**
     * Completely erase a saved connection from the store. If [requestClose] is set, the [closeConnection] method
     * of the connection is called first and the connection is deleted and taken from the list once it has completed.
     * Otherwise the connection is only taken from the list.
     */
    fun removeConnection(fileSystemConnection: FileSystemConnection, requestClose: Boolean = true): dj0
    /**
     * Unlike the other mutators this returns nothing, so callers get no completion or error result
     * to wait on.
     */
    fun removeTemporaryConnection(fileSystemConnection: FileSystemConnection)
    fun updateConnection(fileSystemConnection: FileSystemConnection): dj0
    fun purge(): dj0
    fun observeChanges(): ru3<Unit>

    /**
     * Store with no connections. Reading gives an empty list and observeChanges returns gw3.o.
     * Every mutating method throws UnsupportedOperationException directly when called instead of
     * returning an error result.
     */
    object EmptyStore : FileSystemConnectionStore {
        private val emptyList = emptyList<FileSystemConnection>()

        /**
         * The generic return type lets this one helper stand in for every override, whether it
         * returns dj0 or Unit. It never returns normally.
         */
        private fun <T> failFromAction(): T = throw UnsupportedOperationException("Empty Store does not allow any actions.")
        override val connections: Single<List<FileSystemConnection>>
            get() = Single.just(emptyList)
        override fun renameConnection(fileSystemConnection: FileSystemConnection, newName: String): dj0 = failFromAction()
        override fun addConnection(fileSystemConnection: FileSystemConnection): dj0 = failFromAction()
        override fun addTemporaryConnection(fileSystemConnection: FileSystemConnection): dj0 = failFromAction()
        override fun removeConnection(fileSystemConnection: FileSystemConnection, requestClose: Boolean): dj0 = failFromAction()
        override fun removeTemporaryConnection(fileSystemConnection: FileSystemConnection): Unit = failFromAction()
        override fun updateConnection(fileSystemConnection: FileSystemConnection): dj0 = failFromAction()
        override fun purge(): dj0 = failFromAction()
        override fun observeChanges(): ru3<Unit> = ru3.never()
    }
}
