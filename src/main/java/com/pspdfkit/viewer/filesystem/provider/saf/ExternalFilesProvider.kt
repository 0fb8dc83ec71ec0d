/*
 * Builds ExternalFilesConnection instances bound to the stored context and to this provider.
 * Stored parameter data and the arguments of the full createConnection are ignored. Both overloads
 * therefore give an equivalent connection, and decoding always yields the SafConnectionParams
 * singleton.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.content.Context
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

class ExternalFilesProvider(private val context: Context) : FileSystemProvider {

  override val identifier: String = IDENTIFIER

  /**
   * The data string is never read.
   */
  override fun decodeConnectionParameters(data: String): ConnectionParameters {
    return SafConnectionParams.INSTANCE
  }

  override fun createConnection(
      identifier: String,
      name: String,
      parameters: ConnectionParameters,
      hidden: Boolean,
      userModifiable: Boolean
  ): FileSystemConnection {
    return ExternalFilesConnection(context, this)
  }

  fun createConnection(): FileSystemConnection {
    return ExternalFilesConnection(context, this)
  }

  companion object {
    /**
     * The companion constant is also the provider's identifier.
     */
    const val IDENTIFIER = "StorageAccessFramework"
  }
}
