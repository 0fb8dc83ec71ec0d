/*
 * Creates Storage Access Framework connections. The full FileSystemProvider overload ignores the
 * identifier, parameters and both flags, and delegates to the one-argument overload, which passes
 * only the name to a new connection.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

class StorageAccessFileSystemProvider : FileSystemProvider {
    companion object {
        const val IDENTIFIER = "StorageAccessFramework"
    }

    override val identifier = IDENTIFIER

    override fun createConnection(identifier: String, name: String, parameters: ConnectionParameters, isUserModifiable: Boolean, isHidden: Boolean): FileSystemConnection = createConnection(name)

    fun createConnection(name: String): FileSystemConnection = StorageAccessFileSystemConnection(this, name)

    /**
     * Ignores encodedParameters and always returns the shared SAF_CONNECTION_PARAMS, matching what
     * every connection exposes.
     */
    override fun decodeConnectionParameters(encodedParameters: String): ConnectionParameters = SAF_CONNECTION_PARAMS
}
