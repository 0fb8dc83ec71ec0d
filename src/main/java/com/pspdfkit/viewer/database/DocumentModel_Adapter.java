/*
 * Maps DocumentModel objects to and from the DocumentModel SQLite table for DBFlow, using three
 * columns in one fixed order: lastOpened, uid, encodedResourceIdentifier. That order has to match
 * across the insert SQL, the statement bind positions and the ContentValues keys. lastOpened goes
 * through the converter taken from the holder, turned into a Long on write and back from a long on
 * read; the two text columns are stored as they are. A null field is written as SQL NULL, and a
 * NULL or missing column reads back as null. Row identity is uid alone: exists and
 * getPrimaryConditionClause match on it.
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

import com.pspdfkit.internal.fd2;

public final class DocumentModel_Adapter extends ModelAdapter<DocumentModel> {
  /**
   * Looked up once in the constructor and shared by both write paths and loadFromCursor.
   */
  private final InstantDateConverter instantDateConverter;

  public DocumentModel_Adapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    // Casts whatever converter the holder registered for fd2, so a converter of another type fails
    // here with ClassCastException.
    instantDateConverter = (InstantDateConverter) holder.getTypeConverterForClass(fd2.class);
  }

  @Override
  public final Class<DocumentModel> getModelClass() {
    return DocumentModel.class;
  }

  @Override
  public final String getTableName() {
    return "`DocumentModel`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    // Returns the static array field itself, so every caller shares one array instance.
    return DocumentModel_Table.ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final void bindToInsertValues(ContentValues values, DocumentModel model) {
    Long refLastOpened = null;
    if (model.getLastOpened() != null) {
      // The converter is only called for a non-null date; if it returns null, the check below
      // still writes NULL.
      refLastOpened = instantDateConverter.getDBValue(model.getLastOpened());
    }
    if (refLastOpened != null) {
      // Uses the property's cursor key, so the key matches the column name that loadFromCursor
      // looks up.
      values.put(DocumentModel_Table.lastOpened.getCursorKey(), refLastOpened);
    } else {
      values.putNull(DocumentModel_Table.lastOpened.getCursorKey());
    }

    if (model.getUid() != null) {
      values.put(DocumentModel_Table.uid.getCursorKey(), model.getUid());
    } else {
      values.putNull(DocumentModel_Table.uid.getCursorKey());
    }

    if (model.getEncodedResourceIdentifier() != null) {
      values.put(DocumentModel_Table.encodedResourceIdentifier.getCursorKey(), model.getEncodedResourceIdentifier());
    } else {
      values.putNull(DocumentModel_Table.encodedResourceIdentifier.getCursorKey());
    }

  }

  @Override
  public final void bindToContentValues(ContentValues values, DocumentModel model) {
    // Updates reuse the insert mapping, so all three columns, uid included, are written every
    // time.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, DocumentModel model,
                                          int start) {
    // Bind positions are 1-based and shifted by start: with start 0, lastOpened goes to 1, uid to
    // 2 and encodedResourceIdentifier to 3; with start 3 they go to 4, 5 and 6.
    Long refLastOpened = null;
    if (model.getLastOpened() != null) {
      refLastOpened = instantDateConverter.getDBValue(model.getLastOpened());
    }
    if (refLastOpened != null) {
      statement.bindLong(1 + start, refLastOpened);
    } else {
      statement.bindNull(1 + start);
    }

    if (model.getUid() != null) {
      statement.bindString(2 + start, model.getUid());
    } else {
      statement.bindNull(2 + start);
    }

    if (model.getEncodedResourceIdentifier() != null) {
      statement.bindString(3 + start, model.getEncodedResourceIdentifier());
    } else {
      statement.bindNull(3 + start);
    }

  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, DocumentModel model) {
    // A start of 0 fills placeholders 1 to 3 of the insert query below.
    bindToInsertStatement(statement, model, 0);
  }

  @Override
  public final String getInsertStatementQuery() {
    // The column list order here must match the bind order in bindToInsertStatement, or values
    // land in the wrong columns.
    return "INSERT INTO `DocumentModel`(`lastOpened`,`uid`,`encodedResourceIdentifier`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `DocumentModel`(`lastOpened`,`uid`,`encodedResourceIdentifier`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Under SQLite's REPLACE rule, inserting a row whose uid already exists, or whose
    // encodedResourceIdentifier belongs to another row, deletes the conflicting row or rows first.
    // Saving a document under a new uid with the same identifier therefore drops the old row.
    return "CREATE TABLE IF NOT EXISTS `DocumentModel`(`lastOpened` INTEGER,`uid` TEXT,`encodedResourceIdentifier` TEXT UNIQUE ON CONFLICT REPLACE, PRIMARY KEY(`uid`) ON CONFLICT REPLACE);";
  }

  @Override
  public final void loadFromCursor(Cursor cursor, DocumentModel model) {
    // Columns are found by name, so the cursor may have any column order or a partial projection.
    // A missing column (-1) or a NULL value sets the field to null, overwriting whatever the
    // passed model held.
    final int indexLastOpened = cursor.getColumnIndex("lastOpened");
    if (indexLastOpened != -1 && !cursor.isNull(indexLastOpened)) {
      // The stored long is turned back into the model's date type by the same converter used when
      // writing.
      model.setLastOpened(instantDateConverter.getModelValue(cursor.getLong(indexLastOpened)));
    } else {
      model.setLastOpened(null);
    }

    final int indexUid = cursor.getColumnIndex("uid");
    if (indexUid != -1 && !cursor.isNull(indexUid)) {
      model.setUid(cursor.getString(indexUid));
    } else {
      model.setUid(null);
    }

    final int indexEncodedResourceIdentifier = cursor.getColumnIndex("encodedResourceIdentifier");
    if (indexEncodedResourceIdentifier != -1 && !cursor.isNull(indexEncodedResourceIdentifier)) {
      model.setEncodedResourceIdentifier(cursor.getString(indexEncodedResourceIdentifier));
    } else {
      model.setEncodedResourceIdentifier(null);
    }

  }

  @Override
  public final boolean exists(DocumentModel model, DatabaseWrapper wrapper) {
    // Runs a COUNT query on the given wrapper each call and reports true for one or more rows
    // matching the uid clause.
    return new Select(Method.count()).from(DocumentModel.class).where(getPrimaryConditionClause(model)).count(wrapper) > 0;
  }

  @Override
  public final ConditionGroup getPrimaryConditionClause(DocumentModel model) {
    ConditionGroup clause = ConditionGroup.clause();
    // Only uid identifies a row here, even though encodedResourceIdentifier is also unique in the
    // table.
    clause.and(DocumentModel_Table.uid.eq(model.getUid()));
    return clause;
  }

  @Override
  public final DocumentModel newInstance() {
    return new DocumentModel();
  }

  @Override
  public final BaseProperty getProperty(String name) {
    return FlowManager.getModelAdapter(DocumentModel.class).getProperty(name);
  }
}
