/*
 * Declares listing and inserting FileSystemMountPointModel records, plus one lookup that takes an
 * identifier and a storage volume UUID.
 */
package com.pspdfkit.viewer.database;

import java.util.List;

public interface FileSystemMountPointModelDao {
   List<FileSystemMountPointModel> findAll();

   FileSystemMountPointModel findByIdentifierOrStorageVolumeUuid(String identifier, String storageVolumeUuid);

   void insert(FileSystemMountPointModel mountPointModel);
}
