package com.pspdfkit.viewer.filesystem.connection

import com.github.salomonbrys.kodein.Kodein
import com.github.salomonbrys.kodein.instance
import com.pspdfkit.viewer.KodeinTags
import com.pspdfkit.viewer.database.FileSystemConnectionModel
import com.pspdfkit.viewer.database.FileSystemConnectionModel_Table
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import rx.Completable
import rx.Single
import rx.schedulers.Schedulers
import java.util.concurrent.Executors

/**
 * An implementation of [FileSystemConnectionStore] that persists its elements in a database.
 */
internal class PersistedFileSystemConnectionStore(kodein: Kodein) : FileSystemConnectionStore {

    /**
     * Single-threaded scheduler used to synchronize access to the stored connections.
     */
    private val synchronizedScheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Connections provided by the app, injected with the [KodeinTags.AppConnections] tag.
     */
    private val appConnections: List<FileSystemConnection> = kodein.instance(tag = KodeinTags.AppConnections)

    /**
     * List of user-modifiable connections, loaded from the database when the store is created.
     */
    private val connections = mutableListOf<FileSystemConnection>()

    /**
     * Loading runs on the single-threaded scheduler, so the constructor returns before it
     * finishes, but every later operation queued on that scheduler sees the loaded list.
     */
    init {
        Completable.fromAction {
            val fileSystemManager: FileSystemManager = kodein.instance()

            SQLite.select()
                    .from(FileSystemConnectionModel::class.java)
                    .queryList()
                    .forEach { model ->
                        val identifier = model.identifier
                        val name = model.name
                        val encodedParameters = model.encodedConnectionParameters

                        // Rows with no matching provider, with a null identifier, name or
                        // parameters, or that fail to decode or create, are skipped and stay
                        // in the database.
                        fileSystemManager.fileSystemProviders.find { it.identifier == model.fileSystemProviderIdentifier }?.let { provider ->
                            if (identifier != null && name != null && encodedParameters != null) {
                                try {
                                    val connectionParameters = provider.decodeConnectionParameters(encodedParameters)
                                    connections.add(provider.createConnection(identifier, name, connectionParameters, true))
                                } catch (e: Exception) {
                                    // Skip this row and keep loading the rest.
                                }
                            }
                        }
                    }
        }.subscribeOn(synchronizedScheduler)
                .subscribe()
    }

    /**
     * App connections always come first, followed by a copy of the stored ones taken on the
     * scheduler.
     */
    override fun getConnections(): Single<List<FileSystemConnection>> {
        return Single
                .fromCallable { appConnections + connections.toList() }
                .subscribeOn(synchronizedScheduler)
    }

    /**
     * The in-memory list is cleared only after the delete succeeds; app connections are
     * unaffected.
     */
    override fun purge(): Completable {
        return Completable
                .fromAction { SQLite.delete().from(FileSystemConnectionModel::class.java).queryResults() }
                .doOnComplete { connections.clear() }
                .subscribeOn(synchronizedScheduler)
    }

    override fun addConnection(connection: FileSystemConnection): Completable {
        return if (connection.userModifiable) {
            // Deferred so both existence checks run at subscription, on the scheduler; the
            // database check also catches rows that were skipped while loading.
            Completable.defer {
                if (connections.firstOrNull { it.identifier == connection.identifier } != null) {
                    Completable.error(IllegalArgumentException("A connection with that identifier already exists in the store."))
                } else {
                    val model = FileSystemConnectionModel(connection)

                    if (model.exists()) {
                        Completable.error(IllegalArgumentException("A connection with that identifier already exists in the store."))
                    } else {
                        // The list changes only after the insert completes, keeping memory and
                        // database in step.
                        Completable
                                .fromAction { model.insert() }
                                .doOnComplete { connections.add(connection) }
                    }
                }
            }.subscribeOn(synchronizedScheduler)
        } else {
            Completable.error(UnsupportedOperationException("Can't add connections that are marked as non-modifiable."))
        }
    }

    /**
     * Removing an identifier that isn't stored completes without error.
     */
    override fun removeConnection(connection: FileSystemConnection): Completable {
        if (!connection.userModifiable) {
            return Completable.error(UnsupportedOperationException("Can't remove connections that are marked as non-modifiable."))
        } else {
            return Completable
                    .fromAction { SQLite.delete().from(FileSystemConnectionModel::class.java).where(FileSystemConnectionModel_Table.identifier.`is`(connection.identifier)).execute() }
                    .doOnComplete { connections.removeAll { it.identifier == connection.identifier } }
                    .subscribeOn(synchronizedScheduler)
        }
    }

}
