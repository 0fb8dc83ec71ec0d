/*
 * Maps DropboxUploadStateModel objects to and from rows of a SQLite table with three text columns,
 * for the DBFlow ORM. Writes go through either bindToInsertValues, which builds ContentValues
 * keyed by column name, or bindToInsertStatement, which fills positional ? parameters; both write
 * the columns in the order of the INSERT query. Reads go through loadFromCursor. The pair
 * connectionIdentifier and path is the row key: getPrimaryConditionClause builds the WHERE clause
 * from it, exists counts rows matching it, and the table definition lets a repeated pair replace
 * the earlier row.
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

public final class DropboxUploadStateModel_Adapter extends ModelAdapter<DropboxUploadStateModel> {
  /**
   * Only the database definition is passed to the ModelAdapter base; the holder argument is not
   * used here.
   */
  public DropboxUploadStateModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition_) {
    super(databaseDefinition_);
  }

  @Override
  public final Class<DropboxUploadStateModel> getModelClass() {
    return DropboxUploadStateModel.class;
  }

  @Override
  public final String getTableName() {
    return "`DropboxUploadStateModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return DropboxUploadStateModel_Table.getAllColumnProperties();
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DropboxUploadStateModel model) {
    // A null getter result is written as an explicit NULL rather than left out, so the
    // ContentValues always carry all three column keys.
    if (model.getConnectionIdentifier() != null) {
      values.put(DropboxUploadStateModel_Table.connectionIdentifier.getCursorKey(), model.getConnectionIdentifier());
    } else {
      values.putNull(DropboxUploadStateModel_Table.connectionIdentifier.getCursorKey());
    }
    if (model.getPath() != null) {
      values.put(DropboxUploadStateModel_Table.path.getCursorKey(), model.getPath());
    } else {
      values.putNull(DropboxUploadStateModel_Table.path.getCursorKey());
    }
    if (model.getUploadedRev() != null) {
      values.put(DropboxUploadStateModel_Table.uploadedRev.getCursorKey(), model.getUploadedRev());
    } else {
      values.putNull(DropboxUploadStateModel_Table.uploadedRev.getCursorKey());
    }
  }

  @Override
  public final void bindToContentValues(ContentValues values, DropboxUploadStateModel model) {
    // Non-insert writes use exactly the insert values, since every column, the key included, comes
    // from the model and none is generated by the database.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DropboxUploadStateModel model,
      int start) {
    // Parameters are 1-based and shifted by start: with start 0, connectionIdentifier binds to 1,
    // path to 2 and uploadedRev to 3. This matches the column order of getInsertStatementQuery, so
    // changing one order without the other would store values in the wrong columns.
    if (model.getConnectionIdentifier() != null) {
      statement.bindString(1 + start, model.getConnectionIdentifier());
    } else {
      statement.bindNull(1 + start);
    }
    if (model.getPath() != null) {
      statement.bindString(1 + 1 + start, model.getPath());
    } else {
      statement.bindNull(1 + 1 + start);
    }
    if (model.getUploadedRev() != null) {
      statement.bindString(1 + 2 + start, model.getUploadedRev());
    } else {
      statement.bindNull(1 + 2 + start);
    }
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DropboxUploadStateModel model) {
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `DropboxUploadStateModel`(`connectionIdentifier`,`path`,`uploadedRev`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Same text as the insert query, so a compiled statement takes the same three bindings that
    // bindToStatement supplies at offset 0.
    return "INSERT INTO `DropboxUploadStateModel`(`connectionIdentifier`,`path`,`uploadedRev`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // The composite key uses ON CONFLICT REPLACE. Inserting a row whose connectionIdentifier and
    // path both match a stored row deletes that row and keeps the new one, so each pair holds at
    // most one uploadedRev.
    return "CREATE TABLE IF NOT EXISTS `DropboxUploadStateModel`(`connectionIdentifier` TEXT,`path` TEXT,`uploadedRev` TEXT, PRIMARY KEY(`connectionIdentifier`,`path`) ON CONFLICT REPLACE);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DropboxUploadStateModel target) {
    {
      // getColumnIndex gives -1 when the cursor lacks the column. Both that case and SQL NULL set
      // the field to null, so a cursor with only some columns clears the fields it does not carry
      // instead of keeping their old values.
      final int index = cursor.getColumnIndex("connectionIdentifier");
      if (index != -1 && !cursor.isNull(index)) {
        target.setConnectionIdentifier((String)cursor.getString(index));
      } else {
        target.setConnectionIdentifier(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("path");
      if (index != -1 && !cursor.isNull(index)) {
        target.setPath((String)cursor.getString(index));
      } else {
        target.setPath(null);
      }
    }
    {
      final int index = cursor.getColumnIndex("uploadedRev");
      if (index != -1 && !cursor.isNull(index)) {
        target.setUploadedRev((String)cursor.getString(index));
      } else {
        target.setUploadedRev(null);
      }
    }
  }

  @Override
  public final boolean exists(DropboxUploadStateModel model, DatabaseWrapper wrapper) {
    // Runs SELECT COUNT(*) limited to the model's key; any count above zero means a row with that
    // key is already stored.
    return new Select(Method.count()).from(DropboxUploadStateModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DropboxUploadStateModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Both key columns are joined with AND, so a row matches only when its connectionIdentifier
    // and its path are both equal to the model's.
    clause.and(DropboxUploadStateModel_Table.connectionIdentifier.eq(model.getConnectionIdentifier()));
    clause.and(DropboxUploadStateModel_Table.path.eq(model.getPath()));
    return clause;
  }

  @Override
  public final DropboxUploadStateModel newInstance() {
    return new DropboxUploadStateModel();
  }

  @Override
  public final BaseProperty getProperty(String columnName) {
    return DropboxUploadStateModel_Table.getProperty(columnName);
  }
}
