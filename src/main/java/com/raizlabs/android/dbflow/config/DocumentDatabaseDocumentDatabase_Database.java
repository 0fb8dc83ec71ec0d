/*
 * Describes one DBFlow database to the framework: its name, schema version and flags, the table
 * adapters for its three model classes, and the migrations run when an older schema is opened, all
 * registered with the holder passed to the constructor.
 */
package com.raizlabs.android.dbflow.config;

import com.pspdfkit.viewer.database.DocumentDatabase;
import com.pspdfkit.viewer.database.DocumentModel_Table;
import com.pspdfkit.viewer.database.FileSystemConnectionModel_Table;
import com.pspdfkit.viewer.database.FileSystemMountPointModel;
import com.pspdfkit.viewer.database.FileSystemMountPointModel_Table;

/**
 * Registers the {@link ModelAdapter} references and migrations that DBFlow
 * uses for the document database.
 */
public final class DocumentDatabaseDocumentDatabase_Database extends DatabaseDefinition {

  public DocumentDatabaseDocumentDatabase_Database(DatabaseHolder holder) {
    addModelAdapter(new DocumentModel_Table(holder, this), holder);
    addModelAdapter(new FileSystemConnectionModel_Table(this), holder);
    addModelAdapter(new FileSystemMountPointModel_Table(this), holder);

    // Each migration is keyed by the schema version it upgrades to, so a database stored at
    // version 4 runs the steps for 5 and 7 when opened.
    addMigration(7, new DocumentDatabase.AddUriColumn(FileSystemMountPointModel.class));
    addMigration(5, new DocumentDatabase.AddStorageVolumeUuidColumn(FileSystemMountPointModel.class));
    addMigration(3, new DocumentDatabase.DocumentModelMigration());

  }

  @Override
  public final Class<?> getAssociatedDatabaseClassFile() {
    return DocumentDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // Matches the highest migration number registered in the constructor, so 7 is the newest
    // schema.
    return 7;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "DocumentDatabase";
  }
}
