/*
 * Supplies the recent-documents connection. Both createConnection variants build a new
 * RecentDocumentsConnection bound to this provider and its context, and the interface version
 * ignores all of its arguments. Decoding always returns a fresh RecentDocumentConnectionParams,
 * whatever the encoded string contains.
 */
package com.pspdfkit.viewer.filesystem.provider.recents

import android.content.Context
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

class RecentDocumentsFileSystemProvider(private val context: Context) : FileSystemProvider {
    companion object {
        const val IDENTIFIER = "recent-documents"
    }

    override final val identifier = IDENTIFIER

    override fun createConnection(identifier: String, name: String, parameters: ConnectionParameters, suppressAuthPrompts: Boolean, requiresUserInteractionForAuth: Boolean): FileSystemConnection {
        return RecentDocumentsConnection(this, context)
    }

    fun createConnection(): RecentDocumentsConnection {
        return RecentDocumentsConnection(this, context)
    }

    override fun decodeConnectionParameters(encodedString: String): ConnectionParameters {
        return RecentDocumentConnectionParams()
    }
}
