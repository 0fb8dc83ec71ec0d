/*
 * Maps FileSystemMountPointModel objects to a SQLite table of four TEXT columns for DBFlow, keyed
 * by identifier. The properties, the bind methods and loadFromCursor all follow the order
 * identifier, storageType, storageVolumeUuid, uri, which matches the insert query's placeholders.
 * The storageVolumeUuid and uri columns are the ones the DocumentDatabase migrations add to older
 * tables. Inserting an identifier that is already stored replaces that row.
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

public final class FileSystemMountPointModel_Table
extends ModelAdapter<FileSystemMountPointModel> {
    public static final IProperty[] ALL_COLUMN_PROPERTIES;
    public static final Property<String> identifier;
    public static final Property<String> storageType;
    public static final Property<String> storageVolumeUuid;
    public static final Property<String> uri;

    static {
        // Each property must exist before ALL_COLUMN_PROPERTIES is built from them, or the array
        // would hold nulls.
        identifier = new Property<String>(FileSystemMountPointModel.class, "identifier");
        storageType = new Property<String>(FileSystemMountPointModel.class, "storageType");
        storageVolumeUuid = new Property<String>(FileSystemMountPointModel.class, "storageVolumeUuid");
        uri = new Property<String>(FileSystemMountPointModel.class, "uri");
        ALL_COLUMN_PROPERTIES = new IProperty[]{identifier, storageType, storageVolumeUuid, uri};
    }

    public FileSystemMountPointModel_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FileSystemMountPointModel fileSystemMountPointModel) {
        // Binds only the key, which fills the one placeholder of getDeleteStatementQuery.
        databaseStatement.bindStringOrNull(1, fileSystemMountPointModel.getIdentifier());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FileSystemMountPointModel fileSystemMountPointModel, int start) {
        // start offsets every index. With start 0 the four values fill placeholders 1 to 4 of
        // getCompiledStatementQuery in column order.
        databaseStatement.bindStringOrNull(start + 1, fileSystemMountPointModel.getIdentifier());
        databaseStatement.bindStringOrNull(start + 2, fileSystemMountPointModel.getStorageType());
        databaseStatement.bindStringOrNull(start + 3, fileSystemMountPointModel.getStorageVolumeUuid());
        databaseStatement.bindStringOrNull(start + 4, fileSystemMountPointModel.getUri());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, FileSystemMountPointModel fileSystemMountPointModel) {
        // The backticked keys match the quoted column names used by the queries.
        contentValues.put("`identifier`", fileSystemMountPointModel.getIdentifier());
        contentValues.put("`storageType`", fileSystemMountPointModel.getStorageType());
        contentValues.put("`storageVolumeUuid`", fileSystemMountPointModel.getStorageVolumeUuid());
        contentValues.put("`uri`", fileSystemMountPointModel.getUri());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FileSystemMountPointModel fileSystemMountPointModel) {
        // Positions 1 to 4 fill the SET list and position 5 fills the WHERE clause. Both
        // identifier bindings come from one getter, so the key itself never changes through an
        // update.
        databaseStatement.bindStringOrNull(1, fileSystemMountPointModel.getIdentifier());
        databaseStatement.bindStringOrNull(2, fileSystemMountPointModel.getStorageType());
        databaseStatement.bindStringOrNull(3, fileSystemMountPointModel.getStorageVolumeUuid());
        databaseStatement.bindStringOrNull(4, fileSystemMountPointModel.getUri());
        databaseStatement.bindStringOrNull(5, fileSystemMountPointModel.getIdentifier());
    }

    @Override
    public final boolean exists(FileSystemMountPointModel fileSystemMountPointModel, DatabaseWrapper databaseWrapper) {
        // Tests for a stored row with the model's identifier, using the clause from
        // getPrimaryConditionClause.
        return SQLite.selectCountOf(new IProperty[0]).from(FileSystemMountPointModel.class).where(this.getPrimaryConditionClause(fileSystemMountPointModel)).hasData(databaseWrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `FileSystemMountPointModel`(`identifier`,`storageType`,`storageVolumeUuid`,`uri`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // ON CONFLICT REPLACE on the key lets saving a mount point with a known identifier
        // overwrite the older row instead of failing.
        return "CREATE TABLE IF NOT EXISTS `FileSystemMountPointModel`(`identifier` TEXT, `storageType` TEXT, `storageVolumeUuid` TEXT, `uri` TEXT, PRIMARY KEY(`identifier`) ON CONFLICT REPLACE)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FileSystemMountPointModel` WHERE `identifier`=?";
    }

    @Override
    public final Class<FileSystemMountPointModel> getModelClass() {
        return FileSystemMountPointModel.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(FileSystemMountPointModel fileSystemMountPointModel) {
        OperatorGroup operatorGroup = OperatorGroup.clause();
        operatorGroup.and(identifier.eq(fileSystemMountPointModel.getIdentifier()));
        return operatorGroup;
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first makes "uri" and "`uri`" equivalent. Unknown names throw
        // IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
            case "`storageVolumeUuid`": {
                return storageVolumeUuid;
            }
            case "`storageType`": {
                return storageType;
            }
            case "`uri`": {
                return uri;
            }
            // This case falls through to the return after the switch.
            case "`identifier`": 
        }
        return identifier;
    }

    @Override
    public final String getTableName() {
        return "`FileSystemMountPointModel`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `FileSystemMountPointModel` SET `identifier`=?,`storageType`=?,`storageVolumeUuid`=?,`uri`=? WHERE `identifier`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, FileSystemMountPointModel fileSystemMountPointModel) {
        // Every column is read by name and copied into the model in the same order as the bind
        // methods.
        String value = flowCursor.getStringOrDefault("identifier");
        fileSystemMountPointModel.setIdentifier(value);
        value = flowCursor.getStringOrDefault("storageType");
        fileSystemMountPointModel.setStorageType(value);
        value = flowCursor.getStringOrDefault("storageVolumeUuid");
        fileSystemMountPointModel.setStorageVolumeUuid(value);
        value = flowCursor.getStringOrDefault("uri");
        fileSystemMountPointModel.setUri(value);
    }

    @Override
    public final FileSystemMountPointModel newInstance() {
        return new FileSystemMountPointModel();
    }
}
