/*
 * Maps FileSystemMountPointModel objects to and from a SQLite table with four text columns, for
 * the DBFlow ORM. Models are written either as ContentValues by column name or as positional
 * parameters in the INSERT column order, and loadFromCursor rebuilds a model from a row.
 * identifier is the only key column: getPrimaryConditionClause filters on it, exists counts rows
 * matching it, and the table definition makes a repeated identifier replace the stored row.
 */
package com.pspdfkit.viewer.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class FileSystemMountPointModel_Adapter extends ModelAdapter<FileSystemMountPointModel> {
  /**
   * The ModelAdapter base receives only the database definition; holder goes unused.
   */
  public FileSystemMountPointModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
  }

  @Override
  public final Class<FileSystemMountPointModel> getModelClass() {
    return FileSystemMountPointModel.class;
  }

  @Override
  public final String getTableName() {
    return "`FileSystemMountPointModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return FileSystemMountPointModel_Table.ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FileSystemMountPointModel model) {
    // Each null getter result is stored as an explicit NULL, keeping all four keys in the
    // ContentValues; a mount point with no storageVolumeUuid, for instance, still carries that key
    // with a null value.
    if (model.getIdentifier() != null) {
      values.put(FileSystemMountPointModel_Table.identifier.getCursorKey(), model.getIdentifier());
    } else {
      values.putNull(FileSystemMountPointModel_Table.identifier.getCursorKey());
    }
    if (model.getStorageType() != null) {
      values.put(FileSystemMountPointModel_Table.storageType.getCursorKey(), model.getStorageType());
    } else {
      values.putNull(FileSystemMountPointModel_Table.storageType.getCursorKey());
    }
    if (model.getStorageVolumeUuid() != null) {
      values.put(FileSystemMountPointModel_Table.storageVolumeUuid.getCursorKey(), model.getStorageVolumeUuid());
    } else {
      values.putNull(FileSystemMountPointModel_Table.storageVolumeUuid.getCursorKey());
    }
    if (model.getUri() != null) {
      values.put(FileSystemMountPointModel_Table.uri.getCursorKey(), model.getUri());
    } else {
      values.putNull(FileSystemMountPointModel_Table.uri.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, FileSystemMountPointModel model) {
    // Other writes use the same values as an insert, since no column is filled in by the database.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FileSystemMountPointModel model,
      int start) {
    // Indices start at 1 and are shifted by start. At start 0, identifier binds to 1, storageType
    // to 2, storageVolumeUuid to 3 and uri to 4, in the column order of getInsertStatementQuery,
    // which must stay the same as this order.
    if (model.getIdentifier() != null) {
      statement.bindString(1 + start, model.getIdentifier());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getStorageType() != null) {
      statement.bindString(1 + 1 + start, model.getStorageType());
    } else {
      statement.bindNull(1 + 1 + start);
    }
    if (model.getStorageVolumeUuid() != null) {
      statement.bindString(1 + 2 + start, model.getStorageVolumeUuid());
    } else {
      statement.bindNull(1 + 2 + start);
    }
    if (model.getUri() != null) {
      statement.bindString(1 + 3 + start, model.getUri());
    } else {
      statement.bindNull(1 + 3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FileSystemMountPointModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `FileSystemMountPointModel`(`identifier`,`storageType`,`storageVolumeUuid`,`uri`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query, so the compiled statement takes the same four bindings at
    // offset 0.
    return "INSERT INTO `FileSystemMountPointModel`(`identifier`,`storageType`,`storageVolumeUuid`,`uri`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // ON CONFLICT REPLACE on identifier: inserting a mount point whose identifier is already
    // stored deletes the old row and keeps the new one, so saving again overwrites storageType,
    // storageVolumeUuid and uri instead of failing.
    return "CREATE TABLE IF NOT EXISTS `FileSystemMountPointModel`(`identifier` TEXT,`storageType` TEXT,`storageVolumeUuid` TEXT,`uri` TEXT, PRIMARY KEY(`identifier`) ON CONFLICT REPLACE);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, FileSystemMountPointModel target) {
    {
      // Index -1 (column absent) and SQL NULL both leave the field null, so a partial cursor
      // clears the fields it does not include.
      final int index = cursor.getColumnIndex("identifier");
      if (index != -1 && !cursor.isNull(index)) {
        target.setIdentifier((String)cursor.getString(index));
      } else {
        target.setIdentifier(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("storageType");
      if (index != -1 && !cursor.isNull(index)) {
        target.setStorageType((String)cursor.getString(index));
      } else {
        target.setStorageType(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("storageVolumeUuid");
      if (index != -1 && !cursor.isNull(index)) {
        target.setStorageVolumeUuid((String)cursor.getString(index));
      } else {
        target.setStorageVolumeUuid(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("uri");
      if (index != -1 && !cursor.isNull(index)) {
        target.setUri((String)cursor.getString(index));
      } else {
        target.setUri(null);
      }
    }
  }

  @Override
  public final boolean exists(FileSystemMountPointModel model, DatabaseWrapper wrapper) {
    // SELECT COUNT(*) on the model's identifier; true as soon as at least one row matches.
    return new Select(Method.count()).from(FileSystemMountPointModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(FileSystemMountPointModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // The key is identifier alone, so two mount points with the same uri but different identifiers
    // are kept as separate rows.
    clause.and(FileSystemMountPointModel_Table.identifier.eq(model.getIdentifier()));
    return clause;
  }

  @Override
  public final FileSystemMountPointModel newInstance() {
    return new FileSystemMountPointModel();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return FlowManager.getModelAdapter(FileSystemMountPointModel.class).getProperty(columnName);
  }
}
