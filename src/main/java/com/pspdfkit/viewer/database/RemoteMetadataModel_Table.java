/*
 * Converts between RemoteMetadataModel objects and rows of a ten-column SQLite table for the
 * DBFlow library, keyed by the pair sourceIdentifier and id. Plain string and number columns bind
 * directly. The Date, Boolean and JSONObject values pass through three type converters that the
 * constructor fetches from the database holder. Each bind method turns model values into database
 * values in the column order of its SQL string, and loadFromCursor runs the converters the other
 * way. The three TypeConvertedProperty fields reach the converters of the adapter that FlowManager
 * has registered for the model class.
 */
package com.pspdfkit.viewer.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.BooleanConverter;
import com.raizlabs.android.dbflow.converter.DateConverter;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.Date;

import org.json.JSONObject;

public final class RemoteMetadataModel_Table extends ModelAdapter<RemoteMetadataModel> {
  public static final Property<String> sourceIdentifier = new Property<String>(RemoteMetadataModel.class, "sourceIdentifier");

  public static final Property<String> id = new Property<String>(RemoteMetadataModel.class, "id");

  public static final Property<String> name = new Property<String>(RemoteMetadataModel.class, "name");

  public static final Property<String> parentId = new Property<String>(RemoteMetadataModel.class, "parentId");

  /**
   * The getter looks up the registered adapter for the model class and returns its date converter,
   * so query values for this column are converted the way the bind methods convert them.
   */
  public static final TypeConvertedProperty<Long, Date> modifiedDate = new TypeConvertedProperty<Long, Date>(RemoteMetadataModel.class, "modifiedDate", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        RemoteMetadataModel_Table adapter = (RemoteMetadataModel_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterDateConverter;
      }
    });

  /**
   * Stored as INTEGER; the converter is reached through the registered adapter in the same way as
   * for modifiedDate.
   */
  public static final TypeConvertedProperty<Integer, Boolean> isFolder = new TypeConvertedProperty<Integer, Boolean>(RemoteMetadataModel.class, "isFolder", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        RemoteMetadataModel_Table adapter = (RemoteMetadataModel_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterBooleanConverter;
      }
    });

  public static final Property<Long> size = new Property<Long>(RemoteMetadataModel.class, "size");

  public static final Property<String> version = new Property<String>(RemoteMetadataModel.class, "version");

  public static final Property<String> mimeType = new Property<String>(RemoteMetadataModel.class, "mimeType");

  /**
   * Kept as TEXT in the table; turning the JSONObject into a string and back is left to the
   * adapter's JSONObjectConverter.
   */
  public static final TypeConvertedProperty<String, JSONObject> additionalData = new TypeConvertedProperty<String, JSONObject>(RemoteMetadataModel.class, "additionalData", true,
    new TypeConvertedProperty.TypeConverterGetter() {
      @Override
      public TypeConverter getTypeConverter(Class<?> modelClass) {
        RemoteMetadataModel_Table adapter = (RemoteMetadataModel_Table)FlowManager.getInstanceAdapter(modelClass);
        return adapter.global_typeConverterJSONObjectConverter;
      }
    });

  /**
   * Ten entries in the same order as the CREATE and INSERT column lists and as insert placeholders
   * 1 to 10.
   */
  public static final com.raizlabs.android.dbflow.sql.language.property.IProperty[] ALL_COLUMN_PROPERTIES = new com.raizlabs.android.dbflow.sql.language.property.IProperty[]{sourceIdentifier,id,name,parentId,modifiedDate,isFolder,size,version,mimeType,additionalData};

  /**
   * Set once in the constructor and read by the bind methods, loadFromCursor and the property
   * getters above.
   */
  private final DateConverter global_typeConverterDateConverter;

  private final JSONObjectConverter global_typeConverterJSONObjectConverter;

  private final BooleanConverter global_typeConverterBooleanConverter;

  /**
   * Each converter is looked up by the model-side class it handles. The casts throw
   * ClassCastException here if the holder has a different converter type registered for Date,
   * JSONObject or Boolean.
   */
  public RemoteMetadataModel_Table(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
    global_typeConverterDateConverter = (DateConverter) holder.getTypeConverterForClass(Date.class);
    global_typeConverterJSONObjectConverter = (JSONObjectConverter) holder.getTypeConverterForClass(JSONObject.class);
    global_typeConverterBooleanConverter = (BooleanConverter) holder.getTypeConverterForClass(Boolean.class);
  }

  @Override
  public final Class<RemoteMetadataModel> getModelClass() {
    return RemoteMetadataModel.class;
  }

  @Override
  public final String getTableName() {
    return "`RemoteMetadataModel`";
  }

  @Override
  public final RemoteMetadataModel newInstance() {
    return new RemoteMetadataModel();
  }

  /**
   * Backquotes are added to a bare name before matching, so "isFolder" and "`isFolder`" give the
   * same property; unknown names throw IllegalArgumentException.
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
      case "`name`": {
        return name;
      }
      case "`parentId`": {
        return parentId;
      }
      case "`modifiedDate`": {
        return modifiedDate;
      }
      case "`isFolder`": {
        return isFolder;
      }
      case "`size`": {
        return size;
      }
      case "`version`": {
        return version;
      }
      case "`mimeType`": {
        return mimeType;
      }
      case "`additionalData`": {
        return additionalData;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  /**
   * ContentValues form of the insert: keys are the backquoted column names, and converted columns
   * get the same null handling as the statement binds.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, RemoteMetadataModel model) {
    values.put("`sourceIdentifier`", model.getSourceIdentifier());
    values.put("`id`", model.getId());
    values.put("`name`", model.getName());
    values.put("`parentId`", model.getParentId());
    // A null Date, Boolean or JSONObject skips its converter and stores null. Otherwise the
    // converter's database value is stored: a Long for the date, an Integer for isFolder and a
    // String for additionalData.
    values.put("`modifiedDate`", model.getModifiedDate() != null ? global_typeConverterDateConverter.getDBValue(model.getModifiedDate()) : null);
    values.put("`isFolder`", model.isFolder() != null ? global_typeConverterBooleanConverter.getDBValue(model.isFolder()) : null);
    values.put("`size`", model.getSize());
    values.put("`version`", model.getVersion());
    values.put("`mimeType`", model.getMimeType());
    values.put("`additionalData`", model.getAdditionalData() != null ? global_typeConverterJSONObjectConverter.getDBValue(model.getAdditionalData()) : null);
  }

  /**
   * Placeholders run from 1 + start to 10 + start in column order; with start 0, modifiedDate is
   * 5, isFolder 6 and additionalData 10. Converted values bind as numbers, except the JSON text,
   * which binds as a string.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RemoteMetadataModel model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getSourceIdentifier());
    statement.bindStringOrNull(2 + start, model.getId());
    statement.bindStringOrNull(3 + start, model.getName());
    statement.bindStringOrNull(4 + start, model.getParentId());
    // DateConverter gives the Date's millisecond time, so a Date built from 1500 binds the number
    // 1500; BooleanConverter gives 1 for true and 0 for false.
    statement.bindNumberOrNull(5 + start, model.getModifiedDate() != null ? global_typeConverterDateConverter.getDBValue(model.getModifiedDate()) : null);
    statement.bindNumberOrNull(6 + start, model.isFolder() != null ? global_typeConverterBooleanConverter.getDBValue(model.isFolder()) : null);
    statement.bindNumberOrNull(7 + start, model.getSize());
    statement.bindStringOrNull(8 + start, model.getVersion());
    statement.bindStringOrNull(9 + start, model.getMimeType());
    statement.bindStringOrNull(10 + start, model.getAdditionalData() != null ? global_typeConverterJSONObjectConverter.getDBValue(model.getAdditionalData()) : null);
  }

  /**
   * The same ten values as the insert fill the SET list at fixed indices 1 to 10. Indices 11 and
   * 12 bind the model's current key for the WHERE clause.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RemoteMetadataModel model) {
    statement.bindStringOrNull(1, model.getSourceIdentifier());
    statement.bindStringOrNull(2, model.getId());
    statement.bindStringOrNull(3, model.getName());
    statement.bindStringOrNull(4, model.getParentId());
    statement.bindNumberOrNull(5, model.getModifiedDate() != null ? global_typeConverterDateConverter.getDBValue(model.getModifiedDate()) : null);
    statement.bindNumberOrNull(6, model.isFolder() != null ? global_typeConverterBooleanConverter.getDBValue(model.isFolder()) : null);
    statement.bindNumberOrNull(7, model.getSize());
    statement.bindStringOrNull(8, model.getVersion());
    statement.bindStringOrNull(9, model.getMimeType());
    statement.bindStringOrNull(10, model.getAdditionalData() != null ? global_typeConverterJSONObjectConverter.getDBValue(model.getAdditionalData()) : null);
    statement.bindStringOrNull(11, model.getSourceIdentifier());
    statement.bindStringOrNull(12, model.getId());
  }

  /**
   * Only the key pair is bound, matching the two placeholders of the DELETE.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RemoteMetadataModel model) {
    statement.bindStringOrNull(1, model.getSourceIdentifier());
    statement.bindStringOrNull(2, model.getId());
  }

  /**
   * True when a stored row has the model's sourceIdentifier and id, whatever its other columns
   * hold.
   */
  @Override
  public final boolean exists(RemoteMetadataModel model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf().from(RemoteMetadataModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * Both key columns are ANDed; exists uses this clause to find the row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(RemoteMetadataModel model) {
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
   * Plain columns are read by name through the cursor's OrDefault helpers. The three converted
   * columns are read by index, so a missing column (index -1) or a NULL value hands null to the
   * converter instead of reading a value that is not there.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, RemoteMetadataModel model) {
    model.setSourceIdentifier(cursor.getStringOrDefault("sourceIdentifier"));
    model.setId(cursor.getStringOrDefault("id"));
    model.setName(cursor.getStringOrDefault("name"));
    model.setParentId(cursor.getStringOrDefault("parentId"));
    int index_modifiedDate = cursor.getColumnIndex("modifiedDate");
    if (index_modifiedDate != -1 && !cursor.isNull(index_modifiedDate)) {
      // The INTEGER is read as a long and turned back into a Date by the converter.
      model.setModifiedDate(global_typeConverterDateConverter.getModelValue(cursor.getLong(index_modifiedDate)));
    } else {
      model.setModifiedDate(global_typeConverterDateConverter.getModelValue(null));
    }
    int index_isFolder = cursor.getColumnIndex("isFolder");
    if (index_isFolder != -1 && !cursor.isNull(index_isFolder)) {
      // The INTEGER value goes back to a Boolean through the converter.
      model.setFolder(global_typeConverterBooleanConverter.getModelValue(cursor.getInt(index_isFolder)));
    } else {
      model.setFolder(global_typeConverterBooleanConverter.getModelValue(null));
    }
    // An absent or NULL size becomes null rather than 0, because the default passed is null.
    model.setSize(cursor.getLongOrDefault("size", null));
    model.setVersion(cursor.getStringOrDefault("version"));
    model.setMimeType(cursor.getStringOrDefault("mimeType"));
    int index_additionalData = cursor.getColumnIndex("additionalData");
    if (index_additionalData != -1 && !cursor.isNull(index_additionalData)) {
      // The stored text is handed to the JSONObjectConverter to rebuild the JSONObject.
      model.setAdditionalData(global_typeConverterJSONObjectConverter.getModelValue(cursor.getString(index_additionalData)));
    } else {
      model.setAdditionalData(global_typeConverterJSONObjectConverter.getModelValue(null));
    }
  }

  /**
   * The composite key with ON CONFLICT REPLACE means inserting metadata for an already stored
   * sourceIdentifier and id replaces the whole old row, so every column comes from the new model.
   */
  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `RemoteMetadataModel`(`sourceIdentifier` TEXT, `id` TEXT, `name` TEXT, `parentId` TEXT, `modifiedDate` INTEGER, `isFolder` INTEGER, `size` INTEGER, `version` TEXT, `mimeType` TEXT, `additionalData` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`) ON CONFLICT REPLACE)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RemoteMetadataModel`(`sourceIdentifier`,`id`,`name`,`parentId`,`modifiedDate`,`isFolder`,`size`,`version`,`mimeType`,`additionalData`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RemoteMetadataModel` SET `sourceIdentifier`=?,`id`=?,`name`=?,`parentId`=?,`modifiedDate`=?,`isFolder`=?,`size`=?,`version`=?,`mimeType`=?,`additionalData`=? WHERE `sourceIdentifier`=? AND `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RemoteMetadataModel` WHERE `sourceIdentifier`=? AND `id`=?";
  }
}
