/*
 * Declares inserting RemoteFolderModel rows and deleting them by source and id, by source and
 * parent id, or by source alone.
 */
package com.pspdfkit.viewer.database;

public interface RemoteFolderModelDao {
   void insert(RemoteFolderModel folderModel);

   void deleteBySourceIdentifierAndId(String sourceIdentifier, String id);

   void deleteBySourceIdentifierAndParentId(String sourceIdentifier, String parentId);

   void deleteBySourceIdentifier(String sourceIdentifier);
}
