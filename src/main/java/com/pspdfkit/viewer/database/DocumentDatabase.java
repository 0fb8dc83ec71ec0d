/*
 * Holds the constants for a DBFlow database at schema version 7 and the migrations that bring
 * older stored data up to date. Two migrations each add one TEXT column to the mount point table.
 * The third discards the DocumentModel table and rebuilds it from the current adapter's creation
 * query, so every stored document row is lost.
 */
package com.pspdfkit.viewer.database;

import com.pspdfkit.internal.nn5;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class DocumentDatabase {
    public static final int VERSION = 7;
    public static final DocumentDatabase INSTANCE = new DocumentDatabase();
    public static final String NAME = "DocumentDatabase";

    private DocumentDatabase() {
    }

    public static final class AddUriColumn
    extends AlterTableMigration<FileSystemMountPointModel> {
        public AddUriColumn(Class<FileSystemMountPointModel> clazz) {
            super(clazz);
            nn5.f(clazz, "clazz");
        }

        @Override
        public void onPreMigrate() {
            // Registered before the migration runs. SQLite gives the new uri column to existing
            // rows as NULL.
            this.addColumn(SQLiteType.TEXT, "uri");
        }
    }

    public static final class AddStorageVolumeUuidColumn
    extends AlterTableMigration<FileSystemMountPointModel> {
        public AddStorageVolumeUuidColumn(Class<FileSystemMountPointModel> clazz) {
            super(clazz);
            nn5.f(clazz, "clazz");
        }

        @Override
        public void onPreMigrate() {
            // Existing mount point rows read back with a NULL storageVolumeUuid until they are
            // saved again.
            this.addColumn(SQLiteType.TEXT, "storageVolumeUuid");
        }
    }

    public static final class DocumentModelMigration
    extends BaseMigration {
        @Override
        public void migrate(DatabaseWrapper databaseWrapper) {
            nn5.f(databaseWrapper, "database");
            // IF EXISTS lets the drop succeed whether or not an older table is present, and it
            // removes all document rows.
            databaseWrapper.execSQL("DROP TABLE IF EXISTS DocumentModel");
            // Reusing the registered adapter's creation query keeps the rebuilt table identical to
            // the schema in DocumentModel_Table.
            databaseWrapper.execSQL(FlowManager.getModelAdapter(DocumentModel.class).getCreationQuery());
        }
    }
}
