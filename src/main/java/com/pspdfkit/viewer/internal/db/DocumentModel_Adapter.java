/*
 * Maps DocumentModel to the DocumentModel table for DBFlow, turning a model into column values (as
 * ContentValues or as bound statement parameters) and turning a cursor row back into a model. File
 * and lastOpened values pass through the FileConverter and InstantDateConverter taken from the
 * database holder, while uid is stored as plain text. The column order lastOpened, uid,
 * documentFile is shared by the insert queries, the bind indexes and DocumentModel_Table, so all
 * three must change together. Rows are identified by uid alone, both in the table's primary key
 * and in the exists check.
 */
package com.pspdfkit.viewer.internal.db;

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

import d.a.a.f;

import java.io.File;

public final class DocumentModel_Adapter extends ModelAdapter<DocumentModel> {

    private final InstantDateConverter instantDateConverter;

    private final FileConverter fileConverter;

    public DocumentModel_Adapter(DatabaseHolder databaseHolder, DatabaseDefinition databaseDefinition) {

        super(databaseDefinition);
        // Converters are fetched by the Java type they handle and cast to the concrete classes;
        // both are needed before any bind or load call.
        this.instantDateConverter = (InstantDateConverter) databaseHolder.getTypeConverterForClass(f.class);
        this.fileConverter = (FileConverter) databaseHolder.getTypeConverterForClass(File.class);

    }

    /**
     * @return The model class that is adapted for database
     */
    public final Class<DocumentModel> getModelClass() {
        return DocumentModel.class;
    }

    /**
     * @return The table name in DB
     */
    public final String getTableName() {
        return "`DocumentModel`";
    }

    /**
     * @return The list of {@link IProperty}
     */
    public final IProperty[] getAllColumnProperties() {
        return DocumentModel_Table.getAllColumnProperties();
    }

    public final void bindToInsertValues(ContentValues contentValues, DocumentModel documentModel) {

        Long value;
        String dbValue;
        // A null lastOpened skips the converter and writes SQL NULL; the same null path is
        // repeated for uid and documentFile, so no column is ever left out of the ContentValues.
        if (documentModel.getLastOpened() != null) {
            value = (Long) this.instantDateConverter.getDBValue((f) documentModel.getLastOpened());
        } else {
            value = null;
        }
        if (value != null) {
            contentValues.put(DocumentModel_Table.lastOpened.getCursorKey(), value);
        } else {
            contentValues.putNull(DocumentModel_Table.lastOpened.getCursorKey());
        }
        if (documentModel.getUid() != null) {
            contentValues.put(DocumentModel_Table.uid.getCursorKey(), (String) documentModel.getUid());
        } else {
            contentValues.putNull(DocumentModel_Table.uid.getCursorKey());
        }
        if (documentModel.getDocumentFile() != null) {
            dbValue = (String) this.fileConverter.getDBValue((File) documentModel.getDocumentFile());
        } else {
            dbValue = null;
        }
        if (dbValue != null) {
            contentValues.put(DocumentModel_Table.documentFile.getCursorKey(), dbValue);
        } else {
            contentValues.putNull(DocumentModel_Table.documentFile.getCursorKey());
        }
    }

    /**
     * Binds the values of the model to the content values.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, DocumentModel documentModel) {
        bindToInsertValues(contentValues, documentModel);
    }

    /**
     * Parameters go to i+1 through i+3 because statement indexes are 1-based; with i = 0 from
     * bindToStatement, lastOpened goes to 1, uid to 2 and documentFile to 3, matching the column
     * list of the insert query.
     */
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, DocumentModel documentModel, int i) {

        Long value;
        String dbValue;
        if (documentModel.getLastOpened() != null) {
            value = (Long) this.instantDateConverter.getDBValue((f) documentModel.getLastOpened());
        } else {
            value = null;
        }
        if (value != null) {
            databaseStatement.bindLong(i + 1, value);
        } else {
            databaseStatement.bindNull(i + 1);
        }
        if (documentModel.getUid() != null) {
            databaseStatement.bindString(i + 2, (String) documentModel.getUid());
        } else {
            databaseStatement.bindNull(i + 2);
        }
        if (documentModel.getDocumentFile() != null) {
            dbValue = (String) this.fileConverter.getDBValue((File) documentModel.getDocumentFile());
        } else {
            dbValue = null;
        }
        if (dbValue != null) {
            databaseStatement.bindString(i + 3, dbValue);
        } else {
            databaseStatement.bindNull(i + 3);
        }
    }

    /**
     * Binds the values of the model to the statement.
     */
    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, DocumentModel documentModel) {
        bindToInsertStatement(databaseStatement, documentModel, 0);
    }

    /**
     * @return The SQLite statement used to insert a {@link DocumentModel} into the DB
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `DocumentModel`(`lastOpened`,`uid`,`documentFile`) VALUES (?,?,?)";
    }

    /**
     * @return The SQLite statement used to insert a {@link DocumentModel} into the DB
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `DocumentModel`(`lastOpened`,`uid`,`documentFile`) VALUES (?,?,?)";
    }

    /**
     * @return The SQLite statement that creates the table
     */
    @Override
    public final String getCreationQuery() {
        // A second row with an existing uid replaces the old one, while a row with a different uid
        // but the same documentFile path makes the insert fail, so one file maps to at most one
        // uid.
        return "CREATE TABLE IF NOT EXISTS `DocumentModel`(`lastOpened` INTEGER,`uid` TEXT,`documentFile` TEXT UNIQUE ON CONFLICT FAIL, PRIMARY KEY(`uid`) ON CONFLICT REPLACE);";
    }

    /**
     * Populates the model from the current row of the cursor, converting the stored values.
     */
    @Override
    public final void loadFromCursor(Cursor cursor, DocumentModel documentModel) {
        // getColumnIndex returns -1 when the cursor lacks the column; that case and a SQL NULL
        // both set the field to null instead of throwing.
        int columnIndex = cursor.getColumnIndex("lastOpened");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            documentModel.setLastOpened(null);
        } else {
            // The stored INTEGER is boxed and handed to the converter to rebuild the lastOpened
            // value.
            documentModel.setLastOpened(this.instantDateConverter.getModelValue(Long.valueOf(cursor.getLong(columnIndex))));
        }
        columnIndex = cursor.getColumnIndex("uid");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            documentModel.setUid(null);
        } else {
            documentModel.setUid(cursor.getString(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("documentFile");
        if (columnIndex == -1 || cursor.isNull(columnIndex)) {
            documentModel.setDocumentFile(null);
        } else {
            documentModel.setDocumentFile(this.fileConverter.getModelValue(cursor.getString(columnIndex)));
        }
    }

    /**
     * @return True if an existing model is retrieved via {@link #getPrimaryConditionClause(DocumentModel)}
     */
    public final boolean exists(DocumentModel documentModel, DatabaseWrapper databaseWrapper) {
        // Counts rows whose uid equals the model's uid; any count above zero means the row exists,
        // so a model with a changed documentFile but the same uid still counts as existing.
        return new Select(Method.count()).from(DocumentModel.class).where(getPrimaryConditionClause((DocumentModel) documentModel)).count(databaseWrapper) > 0L;
    }

    /**
     * @return The SQLite {@link ConditionGroup} of primary keys where statement.
     */
    public final ConditionGroup getPrimaryConditionClause(DocumentModel documentModel) {
        ConditionGroup clause = ConditionGroup.clause();
        clause.and(DocumentModel_Table.uid.eq(documentModel.getUid()));
        return clause;
    }

    public final DocumentModel newInstance() {
        // Returns a model with both constructor fields null, ready for loadFromCursor to fill.
        return new DocumentModel();
    }

    /**
     * Returns the column matching the provided name, using {@link DocumentModel_Table}.
     */
    @Override
    public final BaseProperty getProperty(String str) {
        return DocumentModel_Table.getProperty(str);
    }
}
