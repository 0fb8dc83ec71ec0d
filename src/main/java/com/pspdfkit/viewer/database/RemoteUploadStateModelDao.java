/*
 * Declares storing RemoteUploadStateModel rows and fetching one by source identifier and id.
 */
package com.pspdfkit.viewer.database;

public interface RemoteUploadStateModelDao {
   void insert(RemoteUploadStateModel uploadStateModel);

   RemoteUploadStateModel findBySourceIdentifierAndId(String sourceIdentifier, String id);
}
