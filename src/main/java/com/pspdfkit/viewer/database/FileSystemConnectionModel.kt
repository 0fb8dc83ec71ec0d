/*
 * Stores a file system connection as plain strings: its identifier, name, provider identifier and
 * encoded parameters.
 */
package com.pspdfkit.viewer.database

import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection

public data class FileSystemConnectionModel(
  public var identifier: String,
  public var name: String? = null,
  public var fileSystemProviderIdentifier: String? = null,
  public var encodedConnectionParameters: String? = null
) {
  /**
   * Copies these values from a live connection, keeping the parameters only in their encoded
   * string form.
   */
  public constructor(connection: FileSystemConnection) : this(
    connection.identifier,
    connection.name,
    connection.provider.identifier,
    connection.parameters.encode()
  )
}
