/*
 * Maps FileSystemConnectionModel objects to a four-column SQLite table for DBFlow, with every
 * column stored as TEXT and identifier as the primary key. The static properties name the columns,
 * the bind methods write a model's getters into insert, update and delete statements by position,
 * and loadFromCursor writes each column back through the setters. Unlike the other two adapters
 * here, a conflicting identifier makes an insert fail instead of replacing the stored row.
 */
package com.pspdfkit.viewer.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FileSystemConnectionModel_Table
extends ModelAdapter<FileSystemConnectionModel> {
    public static final Property<String> encodedConnectionParameters;
    public static final Property<String> fileSystemProviderIdentifier;
    public static final Property<String> identifier;
    public static final Property<String> name;
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    static {
        // The properties are created before ALL_COLUMN_PROPERTIES, which lists them in the column
        // order of the insert and creation queries. In the reverse order the array would hold
        // nulls.
        identifier = new Property<String>(FileSystemConnectionModel.class, "identifier");
        name = new Property<String>(FileSystemConnectionModel.class, "name");
        fileSystemProviderIdentifier = new Property<String>(FileSystemConnectionModel.class, "fileSystemProviderIdentifier");
        encodedConnectionParameters = new Property<String>(FileSystemConnectionModel.class, "encodedConnectionParameters");
        ALL_COLUMN_PROPERTIES = new IProperty[]{identifier, name, fileSystemProviderIdentifier, encodedConnectionParameters};
    }

    public FileSystemConnectionModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FileSystemConnectionModel fileSystemConnectionModel) {
        // Only the key is bound, which fills the single placeholder of getDeleteStatementQuery.
        databaseStatement.bindStringOrNull(1, fileSystemConnectionModel.getIdentifier());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FileSystemConnectionModel fileSystemConnectionModel, int start) {
        // The indices run from start + 1 to start + 4 in the order of getCompiledStatementQuery.
        // With start 0, identifier fills placeholder 1 and encodedConnectionParameters fills
        // placeholder 4.
        databaseStatement.bindStringOrNull(start + 1, fileSystemConnectionModel.getIdentifier());
        databaseStatement.bindStringOrNull(start + 2, fileSystemConnectionModel.getName());
        databaseStatement.bindStringOrNull(start + 3, fileSystemConnectionModel.getFileSystemProviderIdentifier());
        databaseStatement.bindStringOrNull(start + 4, fileSystemConnectionModel.getEncodedConnectionParameters());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, FileSystemConnectionModel fileSystemConnectionModel) {
        // The keys include backticks, matching the quoted column names in the queries.
        contentValues.put("`identifier`", fileSystemConnectionModel.getIdentifier());
        contentValues.put("`name`", fileSystemConnectionModel.getName());
        contentValues.put("`fileSystemProviderIdentifier`", fileSystemConnectionModel.getFileSystemProviderIdentifier());
        contentValues.put("`encodedConnectionParameters`", fileSystemConnectionModel.getEncodedConnectionParameters());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FileSystemConnectionModel fileSystemConnectionModel) {
        // Placeholders 1 to 4 set every column and placeholder 5 fills the WHERE clause. Both
        // identifier bindings use the same getter, so an update keeps the key and changes only the
        // other three columns.
        databaseStatement.bindStringOrNull(1, fileSystemConnectionModel.getIdentifier());
        databaseStatement.bindStringOrNull(2, fileSystemConnectionModel.getName());
        databaseStatement.bindStringOrNull(3, fileSystemConnectionModel.getFileSystemProviderIdentifier());
        databaseStatement.bindStringOrNull(4, fileSystemConnectionModel.getEncodedConnectionParameters());
        databaseStatement.bindStringOrNull(5, fileSystemConnectionModel.getIdentifier());
    }

    @Override
    public final boolean exists(FileSystemConnectionModel fileSystemConnectionModel, DatabaseWrapper databaseWrapper) {
        // Looks the row up by identifier alone through getPrimaryConditionClause, so two models
        // with equal identifiers are treated as one row.
        return SQLite.selectCountOf(new IProperty[0]).from(FileSystemConnectionModel.class).where(this.getPrimaryConditionClause(fileSystemConnectionModel)).hasData(databaseWrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `FileSystemConnectionModel`(`identifier`,`name`,`fileSystemProviderIdentifier`,`encodedConnectionParameters`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // ON CONFLICT FAIL makes inserting an existing identifier raise a constraint error instead
        // of overwriting. A caller that may meet a stored identifier has to update or check exists
        // first.
        return "CREATE TABLE IF NOT EXISTS `FileSystemConnectionModel`(`identifier` TEXT, `name` TEXT, `fileSystemProviderIdentifier` TEXT, `encodedConnectionParameters` TEXT, PRIMARY KEY(`identifier`) ON CONFLICT FAIL)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FileSystemConnectionModel` WHERE `identifier`=?";
    }

    @Override
    public final Class<FileSystemConnectionModel> getModelClass() {
        return FileSystemConnectionModel.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(FileSystemConnectionModel fileSystemConnectionModel) {
        OperatorGroup operatorGroup = OperatorGroup.clause();
        // The identifier is the only key column, so it is the only condition.
        operatorGroup.and(identifier.eq(fileSystemConnectionModel.getIdentifier()));
        return operatorGroup;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is quoted before matching, so "name" and "`name`" select the same property. An
        // unknown name throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
            case "`identifier`": {
                return identifier;
            }
            case "`name`": {
                return name;
            }
            case "`fileSystemProviderIdentifier`": {
                return fileSystemProviderIdentifier;
            }
            // This case falls through to the return after the switch.
            case "`encodedConnectionParameters`": 
        }
        return encodedConnectionParameters;
    }

    @Override
    public final String getTableName() {
        return "`FileSystemConnectionModel`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `FileSystemConnectionModel` SET `identifier`=?,`name`=?,`fileSystemProviderIdentifier`=?,`encodedConnectionParameters`=? WHERE `identifier`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, FileSystemConnectionModel fileSystemConnectionModel) {
        // Columns are read by name, so their position in the cursor does not matter.
        String value = flowCursor.getStringOrDefault("identifier");
        fileSystemConnectionModel.setIdentifier(value);
        value = flowCursor.getStringOrDefault("name");
        fileSystemConnectionModel.setName(value);
        value = flowCursor.getStringOrDefault("fileSystemProviderIdentifier");
        fileSystemConnectionModel.setFileSystemProviderIdentifier(value);
        value = flowCursor.getStringOrDefault("encodedConnectionParameters");
        fileSystemConnectionModel.setEncodedConnectionParameters(value);
    }

    @Override
    public final FileSystemConnectionModel newInstance() {
        return new FileSystemConnectionModel();
    }
}
