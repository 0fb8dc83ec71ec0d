package com.pspdfkit.viewer.filesystem.provider.root

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

/**
 * Provider of the root connection, whose directory lists the other connections. The app makes
 * its one root connection itself; no stored connection is created through this provider.
 */
class RootFileSystemProvider : FileSystemProvider {

    override val identifier: String = IDENTIFIER

    override fun createConnection(
        identifier: String,
        name: String,
        parameters: ConnectionParameters,
        suppressAuthPrompts: Boolean,
        requiresUserInteractionForAuth: Boolean
    ): FileSystemConnection = throw UnsupportedOperationException("The root connection can't be created from parameters.")

    override fun decodeConnectionParameters(encodedString: String): ConnectionParameters = RootConnectionParams.INSTANCE

    companion object {
        const val IDENTIFIER = "viewer-root-filesystem"
    }
}
