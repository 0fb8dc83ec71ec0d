/*
 * Keeps connections from three sources (the fixed appConnections list, connections rebuilt from
 * database rows and connections added at runtime as temporary) and answers reads with their
 * concatenation. Every read and write of the two mutable lists runs on synchronizedScheduler's
 * single thread, so the lists need no locking. Each mutation first changes the DAO inside a
 * Completable, then changes the in-memory list, and then emits on onChangeSubject so observers
 * know to read connections again. Some operations also send an analytics event carrying the
 * provider identifier once they complete.
 */
package com.pspdfkit.viewer.filesystem.connection.store

import android.os.Bundle
import com.pspdfkit.viewer.analytics.ViewerAnalytics
import com.pspdfkit.viewer.database.FileSystemConnectionModel
import com.pspdfkit.viewer.database.FileSystemConnectionModelDao
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.exceptions.ConnectionUnavailableException
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.json.JSONException
import com.pspdfkit.viewer.shared.utils.debug
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.Observable

/**
 * Implementation of [FileSystemConnectionStore] that saves file system connections in a database.
 *
 * This class keeps both temporary connections and saved connections in memory for the time the application is open.
 * When the app is reloaded it will only reload the connections that were saved previously in the database.
 *
 * File connection api operations are dispatched on a single threaded executor.
 */
class PersistedFileSystemConnectionStore constructor(
    private val analytics: ViewerAnalytics,
    private val fileSystemConnectionModelDao: FileSystemConnectionModelDao,
    private val appConnections: List<FileSystemConnection>,
    manager: FileSystemManager,
) : FileSystemConnectionStore {

    /**
     * The executor runs tasks one at a time in submission order, so the startup load queued in
     * init finishes before any later operation reads or changes the lists.
     */
    private val synchronizedScheduler: Scheduler = Schedulers.from(
        Executors.newSingleThreadExecutor { runnable -> Thread(runnable, "PersistedFileSystemConnectionStoreThread") }
    )
    private val persistedConnections: MutableList<FileSystemConnection> = ArrayList()
    private val temporaryConnections: MutableList<FileSystemConnection> = ArrayList()
    /**
     * A PublishSubject replays nothing, so subscribers only see changes made after they subscribe.
     * It carries Unit, so the new state must be fetched through connections.
     */
    private val onChangeSubject: PublishSubject<Unit> = PublishSubject.create()

    init {
        Completable.fromAction {
            // A row is skipped when no provider has a matching identifier or when its name or
            // encoded parameters are null. A skipped row stays in the database.
            fileSystemConnectionModelDao.all.forEach { connectionModel ->
                val fileSystemProvider = manager.fileSystemProviders.firstOrNull {
                    it.identifier == connectionModel.fileSystemProviderIdentifier
                }
                if (fileSystemProvider != null &&
                    connectionModel.name != null &&
                    connectionModel.encodedConnectionParameters != null
                ) {
                    // Rows whose parameters fail to decode, or whose connection can't be created,
                    // are dropped silently here but not deleted. addConnection's DAO lookup still
                    // treats their identifiers as taken.
                    try {
                        val connectionParameters = fileSystemProvider.decodeConnectionParameters(
                            connectionModel.encodedConnectionParameters!!
                        )
                        persistedConnections.add(
                            fileSystemProvider.createConnection(
                                connectionModel.identifier,
                                connectionModel.name!!,
                                connectionParameters, true
                            )
                        )
                    } catch (e: IllegalArgumentException) {
                        // ignore connection with invalid parameters.
                    } catch (e: ConnectionUnavailableException) {
                        // This connection is not available anymore.
                    } catch (e: JSONException) {
                        // ignore connection whose parameters can't be decoded.
                    }
                }
            }
        }
            .subscribeOn(synchronizedScheduler)
            .subscribe()
    }

    /**
     * A non-modifiable connection fails through the returned Completable rather than a thrown
     * exception, so callers only see it when they subscribe.
     */
    override fun addConnection(fileSystemConnection: FileSystemConnection): Completable {
        if (!fileSystemConnection.userModifiable) {
            return Completable.error(UnsupportedOperationException("Can't add connections that are marked as non-modifiable."))
        }
        // The in-memory check runs at subscription on the store thread. The DAO lookup below
        // repeats it against the database, which also finds rows that exist but were skipped at
        // startup.
        return Completable.defer {
            if (persistedConnections.none { it.identifier == fileSystemConnection.identifier } &&
                temporaryConnections.none { it.identifier == fileSystemConnection.identifier }
            ) {
                Completable
                    .defer {
                        val fileSystemConnectionModel = FileSystemConnectionModel(fileSystemConnection)
                        // Example: a row with identifier "a" was skipped at startup, so no list
                        // holds it. Adding a connection with identifier "a" then passes the
                        // in-memory check but fails here.
                        if (fileSystemConnectionModelDao.findByIdentifier(fileSystemConnection.identifier) != null) {
                            Completable.error(IllegalArgumentException(connectionExistsError))
                        } else {
                            Completable
                                .fromAction { fileSystemConnectionModelDao.insert(fileSystemConnectionModel) }
                                .doOnComplete {
                                    // The list and the change event are updated only after the
                                    // insert succeeds. If the insert throws, the list stays
                                    // unchanged and no event is sent.
                                    persistedConnections.add(fileSystemConnection)
                                    onChangeSubject.onNext(Unit)
                                }
                        }
                    }
                    .subscribeOn(synchronizedScheduler)
                    .doOnComplete {
                        val parameters = Bundle()
                        parameters.putString(
                            "file_system_provider_identifier",
                            fileSystemConnection.provider.identifier
                        )
                        analytics.sendEvent("create_connection", parameters)
                    }
            } else {
                Completable.error(IllegalArgumentException(connectionExistsError))
            }
        }.subscribeOn(synchronizedScheduler)
    }

    override fun addTemporaryConnection(fileSystemConnection: FileSystemConnection): Completable {
        return Completable
            .fromAction {
                // A duplicate identifier is only logged, and the Completable still completes
                // normally. As a result the analytics event below is also sent for duplicates.
                if (temporaryConnections.none { it.identifier == fileSystemConnection.identifier } &&
                    persistedConnections.none { it.identifier == fileSystemConnection.identifier }
                ) {
                    val connectionModel =
                        fileSystemConnectionModelDao.findByIdentifier(fileSystemConnection.identifier)
                    // A temporary connection also gets a database row if none exists yet, so later
                    // lookups by identifier find it.
                    if (connectionModel == null) {
                        fileSystemConnectionModelDao.insert(FileSystemConnectionModel(fileSystemConnection))
                    } else {
                        // When a row already exists, its stored name replaces the connection's own
                        // name, unless the stored name is null.
                        fileSystemConnection.name = connectionModel.name ?: fileSystemConnection.name
                    }
                    temporaryConnections.add(fileSystemConnection)
                    onChangeSubject.onNext(Unit)
                } else {
                    debug(this, "A connection with that identifier was already added.")
                }
            }
            .subscribeOn(synchronizedScheduler)
            .doOnComplete {
                val parameters = Bundle()
                parameters.putString(
                    "file_system_provider_identifier",
                    fileSystemConnection.provider.identifier
                )
                analytics.sendEvent("add_temporary_connection", parameters)
            }
    }

    override val connections: Single<List<FileSystemConnection>>
        get() {
            // The lists are copied on the store thread, so the returned list doesn't change when
            // the store is modified later. Its order is app connections, then persisted, then
            // temporary.
            val connectionsCallable = Callable<List<FileSystemConnection>> {
                // Combine the configured connections with the persisted ones and the temporary ones.
                appConnections + persistedConnections.toList() + temporaryConnections.toList()
            }
            return Single.fromCallable(connectionsCallable)
                .subscribeOn(synchronizedScheduler)
        }

    /**
     * Emissions come from whichever thread ran the mutation, which is usually the store thread.
     */
    override fun observeChanges(): Observable<Unit> = onChangeSubject

    /**
     * Purge this connection store. This deletes all the saved connections from the store without closing them.
     */
    override fun purge(): Completable {
        // appConnections are not affected. The in-memory lists are cleared only after deleteAll
        // succeeds.
        return Completable
            .fromAction {
                fileSystemConnectionModelDao.deleteAll()
            }
            .doOnComplete {
                persistedConnections.clear()
                temporaryConnections.clear()
                onChangeSubject.onNext(Unit)
            }
            .subscribeOn(synchronizedScheduler)
    }

    override fun removeConnection(
        fileSystemConnection: FileSystemConnection,
        requestClose: Boolean
    ): Completable {
        if (!fileSystemConnection.userModifiable) {
            return Completable.error(UnsupportedOperationException("Can't remove connections that are marked as non-modifiable."))
        }

        // The temporary entry is dropped right away on the store thread, whatever requestClose is
        // and whether or not closing later succeeds.
        synchronizedScheduler.scheduleDirect {
            // This test uses equals() rather than the identifier comparison used elsewhere, so
            // only a matching instance is removed here.
            if (temporaryConnections.contains(fileSystemConnection)) {
                removeTemporaryConnection(fileSystemConnection)
            }
        }
        // Closing comes first. If closeConnection fails, the delete step never runs, so the row
        // and the persisted entry stay.
        return if (requestClose) {
            fileSystemConnection
                .closeConnection()
                .andThen(
                    Completable
                        .fromAction {
                            fileSystemConnectionModelDao.deleteByIdentifier(fileSystemConnection.identifier)
                        }
                        .doOnComplete {
                            persistedConnections.removeAll { it.identifier == fileSystemConnection.identifier }
                            onChangeSubject.onNext(Unit)
                            val parameters = Bundle()
                            parameters.putString(
                                "file_system_provider_identifier",
                                fileSystemConnection.provider.identifier
                            )
                            analytics.sendEvent("remove_connection", parameters)
                        }
                        .subscribeOn(synchronizedScheduler)
                )
        } else {
            // With requestClose false, the database row is left in place, so init will load the
            // connection again on the next start. The Completable returned here completes before
            // this queued removal has run.
            synchronizedScheduler.scheduleDirect {
                persistedConnections.removeAll { it.identifier == fileSystemConnection.identifier }
                onChangeSubject.onNext(Unit)
            }
            Completable.complete()
        }
    }

    /**
     * The analytics event is sent at once on the caller's thread, before the queued removal runs.
     * When called from removeConnection, this method is already on the store thread and queues a
     * second task.
     */
    override fun removeTemporaryConnection(fileSystemConnection: FileSystemConnection) {
        synchronizedScheduler.scheduleDirect {
            temporaryConnections.remove(fileSystemConnection)
            onChangeSubject.onNext(Unit)
        }
        val parameters = Bundle()
        parameters.putString(
            "file_system_provider_identifier",
            fileSystemConnection.provider.identifier
        )
        analytics.sendEvent("remove_temporary_connection", parameters)
    }

    override fun renameConnection(
        fileSystemConnection: FileSystemConnection,
        newName: String
    ): Completable {
        return Completable.fromAction {
            // The model is built from the connection's current state, with only the name replaced,
            // so any other field that differs from the stored row is overwritten as well.
            val newConnectionModel = FileSystemConnectionModel(fileSystemConnection)
            if (fileSystemConnectionModelDao.findByIdentifier(fileSystemConnection.identifier) != null) {
                newConnectionModel.name = newName
                fileSystemConnectionModelDao.update(newConnectionModel)
                fileSystemConnection.name = newName
                onChangeSubject.onNext(Unit)
            } else {
                debug(this, "A connection with that identifier doesn't exist.")
            }
        }
            .subscribeOn(synchronizedScheduler)
            .doOnComplete {
                val parameters = Bundle()
                parameters.putString(
                    "file_system_provider_identifier",
                    fileSystemConnection.provider.identifier
                )
                analytics.sendEvent("rename_connection", parameters)
            }
    }

    /**
     * Any entry with the same identifier in either list is replaced by the given instance, which
     * always ends up in persistedConnections. For example, a temporary connection with identifier
     * "x" is moved from temporaryConnections to persistedConnections, and its row is rewritten.
     */
    override fun updateConnection(fileSystemConnection: FileSystemConnection): Completable {
        if (!fileSystemConnection.userModifiable) {
            return Completable.error(UnsupportedOperationException("Can't add connections that are marked as non-modifiable."))
        }

        return Completable
            .defer {
                // Old entries are removed before the database work runs. If delete or insert
                // throws, neither list holds the connection any more.
                persistedConnections
                    .firstOrNull {
                        it.identifier == fileSystemConnection.identifier
                    }
                    ?.also {
                        persistedConnections.remove(it)
                    }

                temporaryConnections
                    .firstOrNull {
                        it.identifier == fileSystemConnection.identifier
                    }
                    ?.also {
                        temporaryConnections.remove(it)
                    }

                val fileSystemConnectionModel = FileSystemConnectionModel(fileSystemConnection)
                Completable
                    .fromAction {
                        // Deleting and then inserting writes a fresh row whether or not one
                        // existed, so this also works for connections that were never saved.
                        fileSystemConnectionModelDao.deleteByIdentifier(fileSystemConnection.identifier)
                        fileSystemConnectionModelDao.insert(fileSystemConnectionModel)
                        persistedConnections.add(fileSystemConnection)
                        onChangeSubject.onNext(Unit)
                    }
            }
            .subscribeOn(synchronizedScheduler)
    }
}
