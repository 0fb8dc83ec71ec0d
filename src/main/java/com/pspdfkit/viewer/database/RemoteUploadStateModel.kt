/*
 * Mutable record pairing sourceIdentifier and id with an optional uploadedVersion.
 */
package com.pspdfkit.viewer.database

public data class RemoteUploadStateModel(
  public var sourceIdentifier: String,
  public var id: String,
  public var uploadedVersion: String? = null
)
