/*
 * Registers three Dropbox model classes with a DBFlow database definition and reports its fixed
 * settings to DBFlow. The constructor maps each class to this definition in the holder, lists it,
 * keys it by table name and builds its adapter with the same holder and definition.
 */
package com.raizlabs.android.dbflow.config;

import com.pspdfkit.viewer.database.DropboxDatabase;
import com.pspdfkit.viewer.database.DropboxFolderModel;
import com.pspdfkit.viewer.database.DropboxFolderModel_Adapter;
import com.pspdfkit.viewer.database.DropboxMetadataModel;
import com.pspdfkit.viewer.database.DropboxMetadataModel_Adapter;
import com.pspdfkit.viewer.database.DropboxUploadStateModel;
import com.pspdfkit.viewer.database.DropboxUploadStateModel_Adapter;

public final class DropboxDatabaseDropboxDatabase_Database extends DatabaseDefinition {
  public DropboxDatabaseDropboxDatabase_Database(DatabaseHolder holder) {
    holder.putDatabaseForTable(DropboxUploadStateModel.class, this);
    holder.putDatabaseForTable(DropboxMetadataModel.class, this);
    holder.putDatabaseForTable(DropboxFolderModel.class, this);

    models.add(DropboxUploadStateModel.class);
    // Table-name keys equal the simple class names, so name lookups resolve to these classes.
    modelTableNames.put("DropboxUploadStateModel", DropboxUploadStateModel.class);
    modelAdapters.put(DropboxUploadStateModel.class, new DropboxUploadStateModel_Adapter(holder, this));

    models.add(DropboxMetadataModel.class);
    modelTableNames.put("DropboxMetadataModel", DropboxMetadataModel.class);
    modelAdapters.put(DropboxMetadataModel.class, new DropboxMetadataModel_Adapter(holder, this));

    models.add(DropboxFolderModel.class);
    modelTableNames.put("DropboxFolderModel", DropboxFolderModel.class);
    modelAdapters.put(DropboxFolderModel.class, new DropboxFolderModel_Adapter(holder, this));
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return DropboxDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    // With false, foreign key enforcement is not switched on.
    return false;
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // DBFlow compares this version with the stored one when deciding on upgrades.
    return 2;
  }

  @Override
  public final String getDatabaseName() {
    // DBFlow derives the database file name from this value, so changing it points at a different
    // file.
    return "DropboxDatabase";
  }
}
