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
     * @param identifier Unique identifier of the connection
     * @param name User visible display name of the connection
     * @param parameters Provider specific connection parameters
     * @param suppressAuthPrompts If authentication prompts should be suppressed
     * @param requiresUserInteractionForAuth If authentication needs user interaction
     * @return A [FileSystemConnection]
     */
    fun createConnection(identifier: String, name: String, parameters: ConnectionParameters, suppressAuthPrompts: Boolean = false, requiresUserInteractionForAuth: Boolean = false): FileSystemConnection

    /**
     * Decodes serialized  [ConnectionParameters] into a proper instance of [ConnectionParameters]
     * that can be used to create a [FileSystemConnection] with the [createConnection] method.
     *
     * @param encodedString String that was previously encoded using the [ConnectionParameters.encode] method
     * @return A [ConnectionParameters] instance
     */
    fun decodeConnectionParameters(encodedString: String): ConnectionParameters
}
