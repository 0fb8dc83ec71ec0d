/*
 * Declares insert, lookup and deletion of RemoteMetadataModel rows keyed by source identifier and
 * id, plus a query over the same pair that returns a list.
 */
package com.pspdfkit.viewer.database;

import java.util.List;

public interface RemoteMetadataModelDao {
   void insert(RemoteMetadataModel metadataModel);

   void deleteBySourceIdentifierAndId(String sourceIdentifier, String id);

   void deleteBySourceIdentifier(String sourceIdentifier);

   RemoteMetadataModel findBySourceIdentifierAndId(String sourceIdentifier, String id);

   List<RemoteMetadataModel> findAllWithJoinBySourceIdentifierAndId(String sourceIdentifier, String id);
}
