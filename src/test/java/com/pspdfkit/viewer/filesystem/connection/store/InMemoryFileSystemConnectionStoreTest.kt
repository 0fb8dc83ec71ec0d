/*
 * Checks that removing connections from the in-memory store leaves it empty and that a close runs
 * only while its connection is still listed. The two connections forward every call to an
 * external-files connection except their identifier and their close, which records whether the
 * store lists them at that moment. Exactly one close is expected.
 */
package com.pspdfkit.viewer.filesystem.connection.store

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.saf.ExternalFilesProvider
import io.reactivex.rxjava3.core.Completable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class InMemoryFileSystemConnectionStoreTest {
    @Test
    fun removingAConnectionClosesItFirstWhenAsked() {
        val store = InMemoryFileSystemConnectionStore()
        // Notes, on each close, whether the connection was still listed.
        val listedOnClose = mutableListOf<Boolean>()
        val external = ExternalFilesProvider(RuntimeEnvironment.getApplication()).createConnection()
        fun connection(id: String) = object : FileSystemConnection by external {
            override val identifier = id
            // The check runs when the returned Completable is subscribed, not when closeConnection
            // is called, so it sees the store's list at the moment the close actually runs.
            override fun closeConnection() = Completable.fromAction { listedOnClose += this in store.connections.blockingGet() }
        }
        val kept = connection("kept")
        val closed = connection("closed")
        store.addConnection(kept).andThen(store.addConnection(closed)).blockingAwait()

        store.removeConnection(kept, false).blockingAwait()
        store.removeTemporaryConnection(closed)

        assertEquals(listOf(true), listedOnClose)
        assertEquals(emptyList<FileSystemConnection>(), store.connections.blockingGet())
    }
}
