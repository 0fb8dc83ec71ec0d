/*
 * Converts between RemoteUploadStateModel objects and rows of a SQLite table, using the DBFlow
 * library's ModelAdapter. Each row holds one uploadedVersion string for a key pair of
 * sourceIdentifier and id. The Property fields name the columns for queries, and the SQL strings
 * at the end define the table and its statements. Each bind method fills one statement's
 * placeholders in the order that SQL lists its columns. Because the key pair is the primary key,
 * the table holds at most one upload state per pair.
 */
package com.pspdfkit.viewer.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class RemoteUploadStateModel_Table extends ModelAdapter<RemoteUploadStateModel> {
  public static final Property<String> sourceIdentifier = new Property<String>(RemoteUploadStateModel.class, "sourceIdentifier");

  public static final Property<String> id = new Property<String>(RemoteUploadStateModel.class, "id");

  public static final Property<String> uploadedVersion = new Property<String>(RemoteUploadStateModel.class, "uploadedVersion");

  /**
   * Order must stay in step with the CREATE and INSERT column lists.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{sourceIdentifier,id,uploadedVersion};

  public RemoteUploadStateModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RemoteUploadStateModel> getModelClass() {
    return RemoteUploadStateModel.class;
  }

  @Override
  public final String getTableName() {
    return "`RemoteUploadStateModel`";
  }

  @Override
  public final RemoteUploadStateModel newInstance() {
    // The data class has no empty constructor; loadFromCursor then sets all three fields.
    return new RemoteUploadStateModel("", "", null);
  }

  /**
   * Bare or backquoted names both resolve, because quoteIfNeeded adds the backquotes before
   * matching; an unknown name throws rather than returning null.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`sourceIdentifier`": {
        return sourceIdentifier;
      }
      case "`id`": {
        return id;
      }
      case "`uploadedVersion`": {
        return uploadedVersion;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RemoteUploadStateModel model) {
    values.put("`sourceIdentifier`", model.getSourceIdentifier());
    values.put("`id`", model.getId());
    values.put("`uploadedVersion`", model.getUploadedVersion());
  }

  /**
   * Binds placeholders 1 + start to 3 + start of the INSERT; a null uploadedVersion is stored as
   * SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement,
      RemoteUploadStateModel model, int start) {
    statement.bindStringOrNull(1 + start, model.getSourceIdentifier());
    statement.bindStringOrNull(2 + start, model.getId());
    statement.bindStringOrNull(3 + start, model.getUploadedVersion());
  }

  /**
   * Five placeholders: three SET values, then the key pair again for the WHERE clause, so the
   * update targets the row that has the model's current key.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement,
      RemoteUploadStateModel model) {
    statement.bindStringOrNull(1, model.getSourceIdentifier());
    statement.bindStringOrNull(2, model.getId());
    statement.bindStringOrNull(3, model.getUploadedVersion());
    statement.bindStringOrNull(4, model.getSourceIdentifier());
    statement.bindStringOrNull(5, model.getId());
  }

  /**
   * Binds just the key pair; uploadedVersion does not affect which row is deleted.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement,
      RemoteUploadStateModel model) {
    statement.bindStringOrNull(1, model.getSourceIdentifier());
    statement.bindStringOrNull(2, model.getId());
  }

  /**
   * True when a row with the model's sourceIdentifier and id is stored, regardless of its
   * uploadedVersion.
   */
  @Override
  public final boolean exists(RemoteUploadStateModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(RemoteUploadStateModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Matches on both key columns joined by AND; exists relies on this clause.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(RemoteUploadStateModel model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(sourceIdentifier.eq(model.getSourceIdentifier()));
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.property.IProperty[] getAllColumnProperties(
      ) {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * Columns are looked up by name, so their position in the cursor does not matter.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, RemoteUploadStateModel model) {
    model.setSourceIdentifier(cursor.getStringOrDefault("sourceIdentifier"));
    model.setId(cursor.getStringOrDefault("id"));
    model.setUploadedVersion(cursor.getStringOrDefault("uploadedVersion"));
  }

  /**
   * With ON CONFLICT REPLACE, inserting a state for a key pair already present overwrites the
   * stored uploadedVersion instead of raising a constraint error.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `RemoteUploadStateModel`(`sourceIdentifier` TEXT, `id` TEXT, `uploadedVersion` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`) ON CONFLICT REPLACE)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RemoteUploadStateModel`(`sourceIdentifier`,`id`,`uploadedVersion`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RemoteUploadStateModel` SET `sourceIdentifier`=?,`id`=?,`uploadedVersion`=? WHERE `sourceIdentifier`=? AND `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RemoteUploadStateModel` WHERE `sourceIdentifier`=? AND `id`=?";
  }
}
