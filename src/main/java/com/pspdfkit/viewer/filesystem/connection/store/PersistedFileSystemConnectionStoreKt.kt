/*
 * Holds a shared duplicate-connection error message and resolves a resource identifier in two
 * steps: find its connection in the store, then ask that connection for the resource.
 */
@file:JvmName("PersistedFileSystemConnectionStoreKt")

package com.pspdfkit.viewer.filesystem.connection.store

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier

import io.reactivex.rxjava3.core.Single

val connectionExistsError: String = "A connection with that identifier already exists in the store."

fun FileSystemConnectionStore.getResourceWithIdentifier(resourceIdentifier: ResourceIdentifier): Single<out FileSystemResource> {
    // If the connection lookup fails, flatMap never runs and that error reaches the subscriber.
    return getConnectionWithIdentifier(resourceIdentifier.connectionIdentifier).flatMap { fileSystemConnection ->
        return@flatMap fileSystemConnection.getResource(resourceIdentifier)
    }
}
