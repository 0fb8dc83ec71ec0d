/*
 * Converts remote file-system metadata into the row model stored in remote_meta_data_model, keyed
 * by the connection's identifier and the item's id.
 */
package com.pspdfkit.viewer.database;

import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileMetadata;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteFileSystemConnection;
import com.pspdfkit.viewer.filesystem.provider.remote.RemoteMetadata;

public final class RemoteModelsKt {
   public static final RemoteMetadataModel remoteMetadataModelFromRemoteMetadata(RemoteFileSystemConnection connection, RemoteMetadata remoteMetadata) {
      // The connection identifier becomes sourceIdentifier, so the same item id seen through two
      // connections with different identifiers maps to two separate rows.
      String sourceIdentifier = connection.getIdentifier();
      String id = remoteMetadata.getId();
      String name = remoteMetadata.getName();
      String parentId = remoteMetadata.getParentId();
      Long modifiedDate = remoteMetadata.getModifiedDate();
      Boolean isFolder = remoteMetadata.isFolder();
      // Only RemoteFileMetadata carries size, version and MIME type. Every other RemoteMetadata
      // gets nulls for those three fields, and both branches keep the encoded additional metadata.
      if (remoteMetadata instanceof RemoteFileMetadata) {
         Long size = ((RemoteFileMetadata)remoteMetadata).getSize();
         String version = ((RemoteFileMetadata)remoteMetadata).getVersion();
         String mimeType = ((RemoteFileMetadata)remoteMetadata).getMimeType();
         String additionalData = remoteMetadata.encodeAdditionalMetadata();
         return new RemoteMetadataModel(sourceIdentifier, id, name, parentId, modifiedDate, isFolder, size, version, mimeType, additionalData);
      } else {
         // Mask 448 leaves size, version and mime type at their default values.
         return new RemoteMetadataModel(sourceIdentifier, id, name, parentId, modifiedDate, isFolder, null, null, null, remoteMetadata.encodeAdditionalMetadata(), 448, null);
      }
   }
}
