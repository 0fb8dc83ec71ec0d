/*
 * Declares reads and writes on DocumentModel records: lookups by uid or encoded resource
 * identifier, a full or capped listing, a per-identifier count, and insert, update and delete
 * operations.
 */
package com.pspdfkit.viewer.database;

import java.util.List;

public interface DocumentModelDao {
   List<DocumentModel> findAll();

   List<DocumentModel> findAll(int limit);

   DocumentModel findByEncodedResourceIdentifier(String encodedResourceIdentifier);

   DocumentModel findByUid(String uid);

   int getCount(String encodedResourceIdentifier);

   void insert(DocumentModel documentModel);

   void update(DocumentModel documentModel);

   void delete(DocumentModel documentModel);

   void updateLastOpened();

   void deleteByEncodedResourceIdentifier(String encodedResourceIdentifier);
}
