package com.pspdfkit.viewer.filesystem.connection.store

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import io.reactivex.rxjava3.core.Single

/** If available, returns the file system connection with the given ID. */
internal fun FileSystemConnectionStore.getConnectionWithIdentifier(connectionIdentifier: String): Single<out FileSystemConnection> {
    // Fails with NoSuchElementException when no connection has this identifier. With duplicate
    // identifiers, the first one in list order is returned.
    return connections.flattenAsObservable()
            .filter { it.identifier == connectionIdentifier }
            .firstOrError()
}
