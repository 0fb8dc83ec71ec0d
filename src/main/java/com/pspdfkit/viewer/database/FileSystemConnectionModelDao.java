/*
 * Declares access to stored FileSystemConnectionModel records: listing all of them, lookup and
 * deletion by identifier, single-record insert, update and delete, and deleting every record.
 */
package com.pspdfkit.viewer.database;

import java.util.List;

public interface FileSystemConnectionModelDao {
   List<FileSystemConnectionModel> getAll();

   FileSystemConnectionModel findByIdentifier(String identifier);

   void insert(FileSystemConnectionModel connectionModel);

   void update(FileSystemConnectionModel connectionModel);

   void delete(FileSystemConnectionModel connectionModel);

   void deleteAll();

   void deleteByIdentifier(String identifier);
}
