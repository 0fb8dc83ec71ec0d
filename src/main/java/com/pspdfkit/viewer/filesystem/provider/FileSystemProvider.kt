package com.pspdfkit.viewer.filesystem.provider

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection

/**
 * Abstracts one kind of file system, such as local storage or recent documents. The value of
 * identifier names the provider. Connection parameters go through a round trip:
 * ConnectionParameters.encode stores them as a string, and decodeConnectionParameters rebuilds
 * them for createConnection.
 */
interface FileSystemProvider {

    /** The identifier of this file system provider. */
    val identifier: String

    /**
     * Creates a fully initialized [FileSystemConnection] for the provider using the given parameters.
     *
     * @param name User visible display name of the connection
     * @param path Path inside the file system where the mount point for this connection should be located
     * @param parameters Provider specific connection parameters
     * @param cacheResources If caching of [FileSystemResource] instances should be used
     * @param useFallbackCredentials If fallback credentials should be requested and used on invalid credentials
     * @return A [FileSystemConnection]
     */
    fun createConnection(name: String, path: String, parameters: ConnectionParameters, cacheResources: Boolean = true, useFallbackCredentials: Boolean = false): FileSystemConnection

    /**
     * Decodes serialized  [ConnectionParameters] into a proper instance of [ConnectionParameters]
     * that can be used to create a [FileSystemConnection] with the [createConnection] method.
     *
     * @param encodedString String that was previously encoded using the [ConnectionParameters.encode] method
     * @return A [ConnectionParameters] instance
     */
    fun decodeConnectionParameters(encodedString: String): ConnectionParameters
}
