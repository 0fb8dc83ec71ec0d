/*
 * Maps DropboxMetadataModel objects to and from the DropboxMetadataModel table for DBFlow, using
 * three text columns in one fixed order: connectionIdentifier, path, metadata. That order is
 * shared by the insert SQL, the statement bind positions and the ContentValues keys. A row is
 * identified by the pair of connectionIdentifier and path: it is the composite primary key, and
 * exists and getPrimaryConditionClause both match on it. The metadata value is stored and read
 * back as a plain string, with no converter, so the holder goes unused. Property lookups are
 * handed to DropboxMetadataModel_Table.
 */
package com.pspdfkit.viewer.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.sql.language.ConditionGroup;
import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.property.BaseProperty;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class DropboxMetadataModel_Adapter extends ModelAdapter<DropboxMetadataModel> {
  public DropboxMetadataModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    // No column needs a type converter, so nothing is taken from the holder.
    super(databaseDefinition);
  }

  @Override
  public final Class<DropboxMetadataModel> getModelClass() {
    return DropboxMetadataModel.class;
  }

  @Override
  public final String getTableName() {
    return "`DropboxMetadataModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Gets a newly built array on each call from the table class, in bind order.
    return DropboxMetadataModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DropboxMetadataModel model) {
    // A null field is written as an explicit NULL, so the key is still present in the values.
    if (model.getConnectionIdentifier() != null) {
      values.put(DropboxMetadataModel_Table.connectionIdentifier.getCursorKey(), model.getConnectionIdentifier());
    } else {
      values.putNull(DropboxMetadataModel_Table.connectionIdentifier.getCursorKey());
    }

    if (model.getPath() != null) {
      values.put(DropboxMetadataModel_Table.path.getCursorKey(), model.getPath());
    } else {
      values.putNull(DropboxMetadataModel_Table.path.getCursorKey());
    }

    if (model.getMetadata() != null) {
      values.put(DropboxMetadataModel_Table.metadata.getCursorKey(), model.getMetadata());
    } else {
      values.putNull(DropboxMetadataModel_Table.metadata.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, DropboxMetadataModel model) {
    // Updates reuse the insert mapping, so both key columns are written along with metadata.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DropboxMetadataModel model,
                                          int start) {
    // Positions are 1-based and shifted by start: with start 0 the columns fill placeholders 1, 2
    // and 3; with start 2 they fill 3, 4 and 5.
    if (model.getConnectionIdentifier() != null) {
      statement.bindString(1 + start, model.getConnectionIdentifier());
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getPath() != null) {
      statement.bindString(2 + start, model.getPath());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getMetadata() != null) {
      statement.bindString(3 + start, model.getMetadata());
    } else {
      statement.bindNull(3 + start);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DropboxMetadataModel model) {
    // A start of 0 matches placeholders 1 to 3 of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order here must match the bind order above.
    return "INSERT INTO `DropboxMetadataModel`(`connectionIdentifier`,`path`,`metadata`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DropboxMetadataModel`(`connectionIdentifier`,`path`,`metadata`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Inserting a row with an existing connectionIdentifier and path replaces the old row, so
    // saving new metadata for an entry overwrites the previous text.
    return "CREATE TABLE IF NOT EXISTS `DropboxMetadataModel`(`connectionIdentifier` TEXT,`path` TEXT,`metadata` TEXT, PRIMARY KEY(`connectionIdentifier`,`path`) ON CONFLICT REPLACE);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DropboxMetadataModel model) {
    // Columns are found by name; a missing column or a NULL value sets the field to null on the
    // passed model.
    final int indexConnectionIdentifier = cursor.getColumnIndex("connectionIdentifier");
    if (indexConnectionIdentifier != -1 && !cursor.isNull(indexConnectionIdentifier)) {
      model.setConnectionIdentifier(cursor.getString(indexConnectionIdentifier));
    } else {
      model.setConnectionIdentifier(null);
    }

    final int indexPath = cursor.getColumnIndex("path");
    if (indexPath != -1 && !cursor.isNull(indexPath)) {
      model.setPath(cursor.getString(indexPath));
    } else {
      model.setPath(null);
    }

    final int indexMetadata = cursor.getColumnIndex("metadata");
    if (indexMetadata != -1 && !cursor.isNull(indexMetadata)) {
      model.setMetadata(cursor.getString(indexMetadata));
    } else {
      model.setMetadata(null);
    }

  }

  @Override
  public final boolean exists(DropboxMetadataModel model, DatabaseWrapper wrapper) {
    // Runs a COUNT query on the wrapper for each call and returns true when any row matches both
    // key columns.
    return new Select(Method.count()).from(DropboxMetadataModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DropboxMetadataModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Both key parts are ANDed, so the same path under another connection is a different row.
    clause.and(DropboxMetadataModel_Table.connectionIdentifier.eq(model.getConnectionIdentifier()));
    clause.and(DropboxMetadataModel_Table.path.eq(model.getPath()));
    return clause;
  }

  @Override
  public final DropboxMetadataModel newInstance() {
    return new DropboxMetadataModel();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Uses the static switch in DropboxMetadataModel_Table, which throws IllegalArgumentException
    // for names it does not know.
    return DropboxMetadataModel_Table.getProperty(name);
  }
}
