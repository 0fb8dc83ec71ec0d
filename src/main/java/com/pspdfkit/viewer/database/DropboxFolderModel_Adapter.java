/*
 * Maps DropboxFolderModel objects to and from the DropboxFolderModel table for DBFlow, using three
 * text columns in one fixed order: connectionIdentifier, path, parentPath. That order is shared by
 * the insert SQL, the statement bind positions and the ContentValues keys. A row is identified by
 * the pair of connectionIdentifier and path: it is the table's composite primary key, and exists
 * and getPrimaryConditionClause both match on it. No column needs a type converter, so the
 * constructor does nothing with the holder. Property lookups are handed to
 * DropboxFolderModel_Table, which rejects unknown names.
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

public final class DropboxFolderModel_Adapter extends ModelAdapter<DropboxFolderModel> {
  /**
   * The holder is unused because every column is a plain string.
   */
  public DropboxFolderModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<DropboxFolderModel> getModelClass() {
    return DropboxFolderModel.class;
  }

  @Override
  public final String getTableName() {
    return "`DropboxFolderModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Gets a newly built array on each call from the table class, in the same order as the bind
    // positions.
    return DropboxFolderModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DropboxFolderModel model) {
    // A null value is written as an explicit NULL, so the key is still present in the values.
    if (model.getConnectionIdentifier() != null) {
      values.put(DropboxFolderModel_Table.connectionIdentifier.getCursorKey(), model.getConnectionIdentifier());
    } else {
      values.putNull(DropboxFolderModel_Table.connectionIdentifier.getCursorKey());
    }

    if (model.getPath() != null) {
      values.put(DropboxFolderModel_Table.path.getCursorKey(), model.getPath());
    } else {
      values.putNull(DropboxFolderModel_Table.path.getCursorKey());
    }

    if (model.getParentPath() != null) {
      values.put(DropboxFolderModel_Table.parentPath.getCursorKey(), model.getParentPath());
    } else {
      values.putNull(DropboxFolderModel_Table.parentPath.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, DropboxFolderModel model) {
    // Updates reuse the insert mapping, so both key columns are written along with parentPath.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DropboxFolderModel model,
                                          int start) {
    // Positions are 1-based and shifted by start: with start 0 the three columns fill placeholders
    // 1, 2 and 3; with start 3 they fill 4, 5 and 6.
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

    if (model.getParentPath() != null) {
      statement.bindString(3 + start, model.getParentPath());
    } else {
      statement.bindNull(3 + start);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DropboxFolderModel model) {
    // A start of 0 lines the binds up with placeholders 1 to 3 of the insert query.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // Column order here must match the bind order above.
    return "INSERT INTO `DropboxFolderModel`(`connectionIdentifier`,`path`,`parentPath`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DropboxFolderModel`(`connectionIdentifier`,`path`,`parentPath`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Inserting a row with an existing connectionIdentifier and path replaces the old row, so
    // re-inserting a folder updates its parentPath. The same path under a different
    // connectionIdentifier is kept as a separate row.
    return "CREATE TABLE IF NOT EXISTS `DropboxFolderModel`(`connectionIdentifier` TEXT,`path` TEXT,`parentPath` TEXT, PRIMARY KEY(`connectionIdentifier`,`path`) ON CONFLICT REPLACE);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DropboxFolderModel model) {
    // Columns are looked up by name; a missing column or a NULL value sets the field to null on
    // the passed model.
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

    final int indexParentPath = cursor.getColumnIndex("parentPath");
    if (indexParentPath != -1 && !cursor.isNull(indexParentPath)) {
      model.setParentPath(cursor.getString(indexParentPath));
    } else {
      model.setParentPath(null);
    }

  }

  @Override
  public final boolean exists(DropboxFolderModel model, DatabaseWrapper wrapper) {
    // Runs a COUNT query on the wrapper for each call and returns true when at least one row
    // matches both key columns.
    return new Select(Method.count()).from(DropboxFolderModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DropboxFolderModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Both key parts are ANDed, because matching on path alone would hit the same path under other
    // connections.
    clause.and(DropboxFolderModel_Table.connectionIdentifier.eq(model.getConnectionIdentifier()));
    clause.and(DropboxFolderModel_Table.path.eq(model.getPath()));
    return clause;
  }

  @Override
  public final DropboxFolderModel newInstance() {
    return new DropboxFolderModel();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    // Uses the static name switch in DropboxFolderModel_Table, which throws
    // IllegalArgumentException for names it does not know.
    return DropboxFolderModel_Table.getProperty(name);
  }
}
