/*
 * Maps DocumentModel objects to the DocumentModel SQLite table for DBFlow. The static properties
 * name the three columns. The bind methods copy a model's getters into insert, update and delete
 * statements in a fixed positional order, and loadFromCursor copies a row back through the
 * setters. lastOpened is stored as INTEGER and converted to and from fd2 by an
 * InstantDateConverter taken from the database holder at construction. Rows are keyed by uid, and
 * the schema replaces an older row on a clash of either uid or encodedResourceIdentifier.
 */
package com.pspdfkit.viewer.database;

import android.content.ContentValues;

import com.pspdfkit.internal.fd2;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.converter.TypeConverter;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.property.TypeConvertedProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class DocumentModel_Table
extends ModelAdapter<DocumentModel> {
    public static final Property<String> encodedResourceIdentifier;
    public static final IProperty[] ALL_COLUMN_PROPERTIES;
    /**
     * Fetched from the holder by the fd2 class. The cast requires the converter registered for fd2
     * to be an InstantDateConverter, or construction throws ClassCastException.
     */
    private final InstantDateConverter global_typeConverterInstantDateConverter;
    public static final TypeConvertedProperty<Long, fd2> lastOpened;
    public static final Property<String> uid;

    static {
        uid = new Property<String>(DocumentModel.class, "uid");
        encodedResourceIdentifier = new Property<String>(DocumentModel.class, "encodedResourceIdentifier");
        // The static property exists before any adapter instance does, so the converter is
        // resolved lazily through the adapter that FlowManager registered for the model class.
        lastOpened = new TypeConvertedProperty<Long, fd2>(DocumentModel.class, "lastOpened", true, new TypeConvertedProperty.TypeConverterGetter(){

            @Override
            public TypeConverter getTypeConverter(Class<?> modelClass) {
                DocumentModel_Table documentModel_Table = (DocumentModel_Table)FlowManager.getInstanceAdapter(modelClass);
                return documentModel_Table.global_typeConverterInstantDateConverter;
            }
        });
        // The order matches the column order of the creation and insert queries.
        ALL_COLUMN_PROPERTIES = new IProperty[]{DocumentModel_Table.uid, DocumentModel_Table.encodedResourceIdentifier, lastOpened};
    }

    public DocumentModel_Table(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
        this.global_typeConverterInstantDateConverter = (InstantDateConverter)databaseHolder.getTypeConverterForClass(fd2.class);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, DocumentModel documentModel) {
        // Binds only the uid, which fills the single placeholder of getDeleteStatementQuery.
        databaseStatement.bindStringOrNull(1, documentModel.getUid());
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, DocumentModel documentModel, int start) {
        // start shifts every index so these values can follow other bound parameters. With start 0
        // they fill placeholders 1 to 3 of getCompiledStatementQuery.
        databaseStatement.bindStringOrNull(start + 1, documentModel.getUid());
        databaseStatement.bindStringOrNull(start + 2, documentModel.getEncodedResourceIdentifier());
        // A null lastOpened skips the converter and binds SQL NULL.
        Object object = documentModel.getLastOpened() != null ? this.global_typeConverterInstantDateConverter.getDBValue(documentModel.getLastOpened()) : null;
        databaseStatement.bindNumberOrNull(start + 3, (Number)object);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, DocumentModel documentModel) {
        // The keys carry backticks to match the quoted column names used by the queries.
        contentValues.put("`uid`", documentModel.getUid());
        contentValues.put("`encodedResourceIdentifier`", documentModel.getEncodedResourceIdentifier());
        Object object = documentModel.getLastOpened() != null ? this.global_typeConverterInstantDateConverter.getDBValue(documentModel.getLastOpened()) : null;
        contentValues.put("`lastOpened`", (Long)object);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, DocumentModel documentModel) {
        // Placeholders 1 to 3 fill the SET list and placeholder 4 fills the WHERE clause. Both uid
        // bindings read the same getter, so the key stays unchanged and only the other two columns
        // change.
        databaseStatement.bindStringOrNull(1, documentModel.getUid());
        databaseStatement.bindStringOrNull(2, documentModel.getEncodedResourceIdentifier());
        Object object = documentModel.getLastOpened() != null ? this.global_typeConverterInstantDateConverter.getDBValue(documentModel.getLastOpened()) : null;
        databaseStatement.bindNumberOrNull(3, (Number)object);
        databaseStatement.bindStringOrNull(4, documentModel.getUid());
    }

    @Override
    public final boolean exists(DocumentModel documentModel, DatabaseWrapper databaseWrapper) {
        // Builds a count query filtered by the uid clause from getPrimaryConditionClause, so
        // models with equal uids count as the same row.
        return SQLite.selectCountOf(new IProperty[0]).from(DocumentModel.class).where(this.getPrimaryConditionClause(documentModel)).hasData(databaseWrapper);
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DocumentModel`(`uid`,`encodedResourceIdentifier`,`lastOpened`) VALUES (?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // Both the uid key and the unique encodedResourceIdentifier use ON CONFLICT REPLACE.
        // Inserting a document whose uid or resource identifier is already stored deletes the
        // older row instead of failing.
        return "CREATE TABLE IF NOT EXISTS `DocumentModel`(`uid` TEXT, `encodedResourceIdentifier` TEXT UNIQUE ON CONFLICT REPLACE, `lastOpened` INTEGER, PRIMARY KEY(`uid`) ON CONFLICT REPLACE)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `DocumentModel` WHERE `uid`=?";
    }

    @Override
    public final Class<DocumentModel> getModelClass() {
        return DocumentModel.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(DocumentModel documentModel) {
        // The clause filters by uid alone, the only primary key column.
        OperatorGroup operatorGroup = OperatorGroup.clause();
        operatorGroup.and(uid.eq(documentModel.getUid()));
        return operatorGroup;
    }

    @Override
    public final Property getProperty(String columnName) {
        // The name is backtick-quoted before matching, so "uid" and "`uid`" resolve alike. Any
        // other name throws IllegalArgumentException.
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
            case "`uid`": {
                return uid;
            }
            case "`encodedResourceIdentifier`": {
                return encodedResourceIdentifier;
            }
            // This case falls through to the return after the switch.
            case "`lastOpened`": 
        }
        return lastOpened;
    }

    @Override
    public final String getTableName() {
        return "`DocumentModel`";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `DocumentModel` SET `uid`=?,`encodedResourceIdentifier`=?,`lastOpened`=? WHERE `uid`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, DocumentModel documentModel) {
        String value = flowCursor.getStringOrDefault("uid");
        documentModel.setUid(value);
        value = flowCursor.getStringOrDefault("encodedResourceIdentifier");
        documentModel.setEncodedResourceIdentifier(value);
        // A missing column (index -1) and an SQL NULL both take the path below.
        int columnIndex = flowCursor.getColumnIndex("lastOpened");
        if (columnIndex != -1 && !flowCursor.isNull(columnIndex)) {
            fd2 lastOpenedValue = this.global_typeConverterInstantDateConverter.getModelValue(Long.valueOf(flowCursor.getLong(columnIndex)));
            documentModel.setLastOpened(lastOpenedValue);
            return;
        }
        // The absent timestamp goes through the converter's own null handling.
        // InstantDateConverter turns null into a null value.
        documentModel.setLastOpened(this.global_typeConverterInstantDateConverter.getModelValue(null));
    }

    @Override
    public final DocumentModel newInstance() {
        return new DocumentModel();
    }
}
