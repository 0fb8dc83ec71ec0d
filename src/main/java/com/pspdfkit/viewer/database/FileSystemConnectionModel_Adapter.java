/*
 * Maps FileSystemConnectionModel objects to and from a SQLite table with four text columns, for
 * the DBFlow ORM. Writes fill either ContentValues by column name or positional statement
 * parameters in the INSERT column order, and loadFromCursor reads a row back into a model.
 * identifier alone is the key, used by getPrimaryConditionClause and by exists. Unlike the other
 * two tables here, the table definition makes an insert with an identifier that is already stored
 * fail instead of replacing the row.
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

public final class FileSystemConnectionModel_Adapter extends ModelAdapter<FileSystemConnectionModel> {
  /**
   * Only the database definition reaches the ModelAdapter base; holder is not used.
   */
  public FileSystemConnectionModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
  }

  @Override
  public final Class<FileSystemConnectionModel> getModelClass() {
    return FileSystemConnectionModel.class;
  }

  @Override
  public final String getTableName() {
    return "`FileSystemConnectionModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return FileSystemConnectionModel_Table.ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FileSystemConnectionModel model) {
    // Null getter results become explicit NULLs, so the ContentValues always hold all four keys,
    // including encodedConnectionParameters.
    if (model.getIdentifier() != null) {
      values.put(FileSystemConnectionModel_Table.identifier.getCursorKey(), model.getIdentifier());
    } else {
      values.putNull(FileSystemConnectionModel_Table.identifier.getCursorKey());
    }
    if (model.getName() != null) {
      values.put(FileSystemConnectionModel_Table.name.getCursorKey(), model.getName());
    } else {
      values.putNull(FileSystemConnectionModel_Table.name.getCursorKey());
    }
    if (model.getFileSystemProviderIdentifier() != null) {
      values.put(FileSystemConnectionModel_Table.fileSystemProviderIdentifier.getCursorKey(), model.getFileSystemProviderIdentifier());
    } else {
      values.putNull(FileSystemConnectionModel_Table.fileSystemProviderIdentifier.getCursorKey());
    }
    if (model.getEncodedConnectionParameters() != null) {
      values.put(FileSystemConnectionModel_Table.encodedConnectionParameters.getCursorKey(), model.getEncodedConnectionParameters());
    } else {
      values.putNull(FileSystemConnectionModel_Table.encodedConnectionParameters.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, FileSystemConnectionModel model) {
    // Other writes reuse the insert values unchanged, because no column is generated by the
    // database.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FileSystemConnectionModel model,
      int start) {
    // Positions are 1-based plus start. With start 0, identifier is 1, name 2,
    // fileSystemProviderIdentifier 3 and encodedConnectionParameters 4, which is the column order
    // of the INSERT query; the two must stay in step.
    if (model.getIdentifier() != null) {
      statement.bindString(1 + start, model.getIdentifier());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getName() != null) {
      statement.bindString(1 + 1 + start, model.getName());
    } else {
      statement.bindNull(1 + 1 + start);
    }
    if (model.getFileSystemProviderIdentifier() != null) {
      statement.bindString(1 + 2 + start, model.getFileSystemProviderIdentifier());
    } else {
      statement.bindNull(1 + 2 + start);
    }
    if (model.getEncodedConnectionParameters() != null) {
      statement.bindString(1 + 3 + start, model.getEncodedConnectionParameters());
    } else {
      statement.bindNull(1 + 3 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, FileSystemConnectionModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `FileSystemConnectionModel`(`identifier`,`name`,`fileSystemProviderIdentifier`,`encodedConnectionParameters`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Identical to the insert query, so bindToStatement's four bindings at offset 0 fit it as
    // well.
    return "INSERT INTO `FileSystemConnectionModel`(`identifier`,`name`,`fileSystemProviderIdentifier`,`encodedConnectionParameters`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // ON CONFLICT FAIL on identifier: a second insert with a stored identifier makes SQLite stop
    // that statement with a constraint error, and the existing row stays as it was rather than
    // being replaced.
    return "CREATE TABLE IF NOT EXISTS `FileSystemConnectionModel`(`identifier` TEXT,`name` TEXT,`fileSystemProviderIdentifier` TEXT,`encodedConnectionParameters` TEXT, PRIMARY KEY(`identifier`) ON CONFLICT FAIL);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, FileSystemConnectionModel target) {
    {
      // A column missing from the cursor (index -1) and a SQL NULL both set the field to null, so
      // fields outside a partial projection are cleared rather than kept.
      final int index = cursor.getColumnIndex("identifier");
      if (index != -1 && !cursor.isNull(index)) {
        target.setIdentifier((String)cursor.getString(index));
      } else {
        target.setIdentifier(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("name");
      if (index != -1 && !cursor.isNull(index)) {
        target.setName((String)cursor.getString(index));
      } else {
        target.setName(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("fileSystemProviderIdentifier");
      if (index != -1 && !cursor.isNull(index)) {
        target.setFileSystemProviderIdentifier((String)cursor.getString(index));
      } else {
        target.setFileSystemProviderIdentifier(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("encodedConnectionParameters");
      if (index != -1 && !cursor.isNull(index)) {
        target.setEncodedConnectionParameters((String)cursor.getString(index));
      } else {
        target.setEncodedConnectionParameters(null);
      }
    }
  }

  @Override
  public final boolean exists(FileSystemConnectionModel model, DatabaseWrapper wrapper) {
    // Counts rows with the model's identifier; a result above zero means the connection is already
    // stored.
    return new Select(Method.count()).from(FileSystemConnectionModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(FileSystemConnectionModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only identifier forms the key, so two connections with the same name or provider but
    // different identifiers are separate rows.
    clause.and(FileSystemConnectionModel_Table.identifier.eq(model.getIdentifier()));
    return clause;
  }

  @Override
  public final FileSystemConnectionModel newInstance() {
    return new FileSystemConnectionModel();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return FlowManager.getModelAdapter(FileSystemConnectionModel.class).getProperty(columnName);
  }
}
