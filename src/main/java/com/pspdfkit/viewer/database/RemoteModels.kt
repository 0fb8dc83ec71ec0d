/*
 * Turns a remote file system entry into a RemoteMetadataModel tagged with its connection's
 * identifier, with any extra metadata encoded through encodeAdditionalMetadata.
 */
package com.pspdfkit.viewer.database

import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileMetadata
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteMetadata

fun remoteMetadataModelFromRemoteMetadata(connection: RemoteFileSystemConnection, data: RemoteMetadata): RemoteMetadataModel {
    return when (data) {
        is RemoteFileMetadata -> RemoteMetadataModel(connection.identifier, data.id, data.name, data.parentId, data.modifiedDate, data.isFolder, data.size, data.version, data.mimeType, data.encodeAdditionalMetadata())
        else -> RemoteMetadataModel(connection.identifier, data.id, data.name, data.parentId, data.modifiedDate, data.isFolder, additionalData = data.encodeAdditionalMetadata())
    }
}
