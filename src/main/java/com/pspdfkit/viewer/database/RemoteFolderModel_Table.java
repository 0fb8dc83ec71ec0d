/*
 * Converts between RemoteFolderModel objects and rows of a three-column SQLite table for the
 * DBFlow library. The static Property fields name the columns for queries. The SQL strings at the
 * end define the table and its insert, update and delete statements. Each bind method fills one
 * statement's ? placeholders in the column order that statement lists. Rows are keyed by the pair
 * sourceIdentifier and id.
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

public final class RemoteFolderModel_Table extends ModelAdapter<RemoteFolderModel> {
  public static final Property<String> sourceIdentifier = new Property<String>(RemoteFolderModel.class, "sourceIdentifier");

  public static final Property<String> id = new Property<String>(RemoteFolderModel.class, "id");

  public static final Property<String> parentId = new Property<String>(RemoteFolderModel.class, "parentId");

  /**
   * Same column order as the CREATE and INSERT strings; adding a column means changing this array,
   * the bind methods, loadFromCursor and the SQL together.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{sourceIdentifier,id,parentId};

  public RemoteFolderModel_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RemoteFolderModel> getModelClass() {
    return RemoteFolderModel.class;
  }

  @Override
  public final String getTableName() {
    return "`RemoteFolderModel`";
  }

  @Override
  public final RemoteFolderModel newInstance() {
    // The data class has no empty constructor; loadFromCursor then sets all three fields.
    return new RemoteFolderModel("", "", null);
  }

  /**
   * quoteIfNeeded adds backquotes to a bare name, so "id" and "`id`" both return id; any other
   * name throws IllegalArgumentException.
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
      case "`parentId`": {
        return parentId;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RemoteFolderModel model) {
    values.put("`sourceIdentifier`", model.getSourceIdentifier());
    values.put("`id`", model.getId());
    values.put("`parentId`", model.getParentId());
  }

  /**
   * start shifts every index: with start 0 the three columns go to placeholders 1, 2 and 3 of the
   * INSERT, and null values bind as SQL NULL.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RemoteFolderModel model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getSourceIdentifier());
    statement.bindStringOrNull(2 + start, model.getId());
    statement.bindStringOrNull(3 + start, model.getParentId());
  }

  /**
   * Indices 1 to 3 fill the SET list and 4 and 5 the WHERE clause. Both take the model's current
   * key, so the key columns are rewritten to the values they already have.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RemoteFolderModel model) {
    statement.bindStringOrNull(1, model.getSourceIdentifier());
    statement.bindStringOrNull(2, model.getId());
    statement.bindStringOrNull(3, model.getParentId());
    statement.bindStringOrNull(4, model.getSourceIdentifier());
    statement.bindStringOrNull(5, model.getId());
  }

  /**
   * Only the two key columns are bound, so parentId plays no part in choosing the row to delete.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RemoteFolderModel model) {
    statement.bindStringOrNull(1, model.getSourceIdentifier());
    statement.bindStringOrNull(2, model.getId());
  }

  @Override
  public final boolean exists(RemoteFolderModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(RemoteFolderModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The key pair is ANDed, so the same id under another sourceIdentifier matches a different row;
   * exists uses this clause too.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(RemoteFolderModel model) {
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

  @Override
  public final void loadFromCursor(FlowCursor cursor, RemoteFolderModel model) {
    model.setSourceIdentifier(cursor.getStringOrDefault("sourceIdentifier"));
    model.setId(cursor.getStringOrDefault("id"));
    model.setParentId(cursor.getStringOrDefault("parentId"));
  }

  /**
   * ON CONFLICT REPLACE makes an INSERT with an already stored sourceIdentifier and id replace
   * that row instead of failing, so saving a folder twice keeps one row.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `RemoteFolderModel`(`sourceIdentifier` TEXT, `id` TEXT, `parentId` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`) ON CONFLICT REPLACE)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RemoteFolderModel`(`sourceIdentifier`,`id`,`parentId`) VALUES (?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RemoteFolderModel` SET `sourceIdentifier`=?,`id`=?,`parentId`=? WHERE `sourceIdentifier`=? AND `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RemoteFolderModel` WHERE `sourceIdentifier`=? AND `id`=?";
  }
}
