/*
 * Keeps an in-memory list of file system connections and mirrors it into SharedPreferences as one
 * string set of connection identifiers plus three entries per identifier (encoded parameters,
 * provider identifier, name). Each public operation wraps a private task in a Completable or
 * Observable subscribed on a single-thread scheduler, so tasks run one at a time and the list is
 * only touched on that thread. Nothing runs until the caller subscribes. The constructor queues
 * loading of persisted connections on the same scheduler, so the load runs before any task
 * subscribed later.
 */
package com.pspdfkit.viewer.filesystem.connection.store

import android.content.SharedPreferences
import androidx.core.content.edit
import com.pspdfkit.viewer.filesystem.FileSystemManager
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.withIdentifier
import com.pspdfkit.viewer.shared.utils.debug
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import unnamed.AnnotationErrorLogger
import java.util.concurrent.Executors

/**
 * File system connection store implementation based on SharedPreferences.
 *
 * @param fileSystemManager FileSystemManager used to look up the file system providers of stored connections.
 * @param prefs The preferences to use for storing connections.
 */
class SharedPreferencesFileSystemConnectionStore(private val fileSystemManager: FileSystemManager,
                                                 private val prefs: SharedPreferences)
            : FileSystemConnectionStore {

    /**
     * Read and written only by tasks on accessScheduler, which serializes access without locks.
     */
    private val connections = mutableListOf<FileSystemConnection>()
    /**
     * A single-thread executor runs the queued tasks one after another, in the order they were
     * subscribed.
     */
    private val accessScheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    /**
     * Subscribed at construction so the load is queued ahead of every later operation on this
     * store.
     */
    init {
        Completable.fromAction {
            loadConnections()
        }
            .subscribeOn(accessScheduler)
            .subscribe()
    }

    /**
     * Writes the per-connection entries first, then the identifier set, and then updates the
     * in-memory list.
     */
    private fun addConnectionTask(connection: FileSystemConnection): Boolean {
        // SharedPreferences does not allow the returned set to be modified in place, so it is
        // copied. A missing key yields null, which becomes an empty set.
        val persistedConnections = prefs.getStringSet(PREFS_PERSISTED_CONNECTIONS, null)?.toMutableSet()
                ?: mutableSetOf()
        // Adding an identifier that is already present leaves the set unchanged.
        persistedConnections.add(connection.identifier)
        updateConnectionInPreferences(connection)
        prefs.edit {
            putStringSet(PREFS_PERSISTED_CONNECTIONS, persistedConnections)
        }
        // Completable.fromCallable discards this result. A duplicate identifier replaces the
        // element already listed, matching the single set entry.
        connections.removeAll { it.identifier == connection.identifier }
        return connections.add(connection)
    }

    /**
     * Removes the per-connection keys only for connections currently in the list, then drops the
     * identifier set and empties the list.
     */
    private fun purgeTask() {
        connections.forEach { removeConnectionFromSharedPreferences(it.identifier) }
        prefs.edit {
            remove(PREFS_PERSISTED_CONNECTIONS)
        }
        connections.clear()
    }

    /**
     * The snapshot lets callers iterate while later tasks change the live list.
     */
    private fun copyConnections(): List<FileSystemConnection> {
        // Return a clone of the list.
        return connections.toList()
    }

    /**
     * Appends to the list rather than replacing it. Each identifier is loaded independently, so
     * one broken entry is logged and skipped without stopping the others.
     */
    private fun loadConnections() {
        val persistedConnections = prefs.getStringSet(PREFS_PERSISTED_CONNECTIONS, null) ?: emptySet()
        persistedConnections.forEach {
            try {
                // `!!` turns a null result into an exception, so the catch below logs that case
                // too.
                connections.add(loadConnectionFromSharedPreferences(it)!!)
            } catch (t: Throwable) {
                debug("Could not load persisted connection.", t)
            }
        }
    }

    /**
     * Keys are a prefix plus the identifier, e.g. "abc" reads "ENCODED_PARAMS_abc". Returns null
     * and logs when any of the three entries is missing or no registered provider has the stored
     * provider identifier.
     */
    private fun loadConnectionFromSharedPreferences(identifier: String): FileSystemConnection? {
        // Try to get the necessary data.
        val encodedParameters = prefs.getString("$PREFS_ENCODED_PARAMS$identifier", null) ?: run {
            AnnotationErrorLogger.logError("There are no connection parameters stored with the given identifier: $identifier")
            return null
        }
        val providerIdentifier = prefs.getString("$PREFS_PROVIDER_ID$identifier", null) ?: run {
            AnnotationErrorLogger.logError("There is no provider stored for a connection with the given identifier: $identifier")
            return null
        }
        val connectionName = prefs.getString("$PREFS_CONNECTION_NAME$identifier", null) ?: run {
            AnnotationErrorLogger.logError("There was no name stored for the connection with identifier: $identifier")
            return null
        }

        val provider = fileSystemManager.getFileSystemProviders().withIdentifier(providerIdentifier) ?: run {
            AnnotationErrorLogger.logError("There is no FileSystemProvider with the identifier: $providerIdentifier")
            return null
        }
        // The provider decodes the string that `parameters.encode()` wrote in
        // updateConnectionInPreferences.
        val parameters = provider.decodeConnectionParameters(encodedParameters)

        // Construct the connection.
        return provider.createConnection(identifier, connectionName, parameters, false, false)
    }

    /**
     * Returns the list-removal result when an identifier matches. Returns null, after logging,
     * when no identifier matches.
     */
    private fun removeConnectionTask(connection: FileSystemConnection): Boolean? {
        // Look for the connection to remove.
        connections?.forEach { storeConnection ->
            if (storeConnection.identifier == connection.identifier) {
                // Remove the connection from the shared preferences and the persisted connections list.
                removeConnectionFromSharedPreferences(connection.identifier)
                // Copied for the same reason as in addConnectionTask.
                val persistedConnections = prefs.getStringSet(PREFS_PERSISTED_CONNECTIONS, null)?.toMutableSet()
                        ?: mutableSetOf()
                persistedConnections.remove(connection.identifier)
                prefs.edit { putStringSet(PREFS_PERSISTED_CONNECTIONS, persistedConnections) }
                // Because forEach is inline, this return leaves the whole method, so iteration
                // stops right after the list is modified.
                return connections.remove(connection)
            }
        }

        AnnotationErrorLogger.logError("Can't remove a connection that was not added to the store.")
        return null
    }

    /**
     * Drops all three keys in one edit. The identifier set is left for the caller to update.
     */
    private fun removeConnectionFromSharedPreferences(identifier: String) {
        prefs.edit {
            remove("$PREFS_ENCODED_PARAMS$identifier")
            remove("$PREFS_PROVIDER_ID$identifier")
            remove("$PREFS_CONNECTION_NAME$identifier")
        }
    }

    /**
     * Rewrites only the preference entries. The object already in the list is not replaced.
     */
    private fun updateConnectionTask(connection: FileSystemConnection): Unit? {
        // Look for the connection to update.
        connections?.forEach { storeConnection ->
            if (storeConnection.identifier == connection.identifier) {
                updateConnectionInPreferences(connection)
                // A non-local return that ends the search at the first match.
                return Unit
            }
        }

        AnnotationErrorLogger.logError("Can't update a connection that was not added to the store.")
        return null
    }

    /**
     * Overwrites any existing values for this identifier. addConnectionTask reuses it for new
     * connections.
     */
    private fun updateConnectionInPreferences(connection: FileSystemConnection) {
        // Store the connection parameters, provider and name into shared preferences.
        prefs.edit {
            putString("$PREFS_ENCODED_PARAMS${connection.identifier}", connection.parameters.encode())
            putString("$PREFS_PROVIDER_ID${connection.identifier}", connection.provider.identifier)
            putString("$PREFS_CONNECTION_NAME${connection.identifier}", connection.name)
        }
    }

    /**
     * The Boolean returned by the task is dropped, because a Completable signals only completion
     * or error.
     */
    override fun addConnection(connection: FileSystemConnection): Completable {
        return Completable.fromCallable {
            addConnectionTask(connection)
        }
        .subscribeOn(accessScheduler)
    }

    override fun addTemporaryConnection(connection: FileSystemConnection): Completable {
        TODO("not implemented")
    }

    override fun observeChanges(): Flowable<Any> {
        TODO("not implemented")
    }

    override fun purge(): Completable {
        return Completable.fromCallable {
            purgeTask()
        }
        .subscribeOn(accessScheduler)
    }

    override fun removeConnection(connection: FileSystemConnection, recurse: Boolean): Completable {
        return Completable.fromCallable {
            removeConnectionTask(connection)
        }
        .subscribeOn(accessScheduler)
    }

    override fun removeTemporaryConnection(connection: FileSystemConnection) {
        TODO("not implemented")
    }

    override fun updateConnection(connection: FileSystemConnection): Completable {
        return Completable.fromCallable {
            updateConnectionTask(connection)
        }
        .subscribeOn(accessScheduler)
    }

    /**
     * Each subscription emits one snapshot taken when its task runs, and then completes.
     */
    override fun getConnections(): Observable<List<FileSystemConnection>> {
        return Observable.fromCallable({ copyConnections() }).subscribeOn(accessScheduler)
    }

    override fun renameConnection(connection: FileSystemConnection, newName: String): Completable {
        TODO("not implemented")
    }

    companion object {
        /**
         * This is the key of the identifier set. The other three constants are prefixes joined to
         * an identifier.
         */
        private const val PREFS_PERSISTED_CONNECTIONS = "persisted_connections"
        private const val PREFS_ENCODED_PARAMS = "ENCODED_PARAMS_"
        private const val PREFS_CONNECTION_NAME = "CONNECTION_NAME_"
        private const val PREFS_PROVIDER_ID = "PROVIDER_IDENTIFIER_"
    }
}
