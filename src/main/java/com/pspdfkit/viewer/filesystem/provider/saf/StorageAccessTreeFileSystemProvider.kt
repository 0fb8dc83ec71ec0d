/*
 * Creates connections to a Storage Access Framework document tree on top of SAFFileSystemProvider,
 * passing its own identifier and the cover renderer to the base class. Stored parameter data is
 * parsed as a URI into StorageAccessTreeFileSystemConnectionParameters. createConnection accepts
 * only that parameter type and builds a StorageAccessTreeFileSystemConnection from the context,
 * identifier, name, this provider and the parameters. The hidden and userModifiable flags are not
 * forwarded.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.content.Context
import android.net.Uri
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.modules.DocumentCoverRenderer

class StorageAccessTreeFileSystemProvider(coverRenderer: DocumentCoverRenderer, private val context: Context) :
    SAFFileSystemProvider(IDENTIFIER, coverRenderer) {

  override fun decodeConnectionParameters(data: String): ConnectionParameters {
    // Uri.parse does not validate its input, so malformed data surfaces only when the URI is used.
    return StorageAccessTreeFileSystemConnectionParameters(Uri.parse(data))
  }

  override fun createConnection(
      identifier: String,
      name: String,
      parameters: ConnectionParameters,
      hidden: Boolean,
      userModifiable: Boolean
  ): FileSystemConnection {
    // Parameters of any other type are refused.
    if (parameters !is StorageAccessTreeFileSystemConnectionParameters) {
      // The exception is thrown synchronously to the caller of createConnection.
      throw IllegalArgumentException("The given type of connection parameters is not supported.")
    }
    return StorageAccessTreeFileSystemConnection(
        context, identifier, name, this, parameters)
  }

  companion object {
    const val IDENTIFIER = "StorageAccessTreeFileSystem"
  }
}
