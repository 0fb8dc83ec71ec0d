/*
 * Connects six tables to their DAO implementations and describes their schema in code.
 * createOpenDelegate supplies the SQL that creates and drops the tables, and a validator that
 * rebuilds each table's expected description and compares it with what TableSchemaReader reads
 * from the connection, stopping at the first mismatch. The six table names recur in the
 * invalidation tracker, clearAllTables, dropAllTables and the validator, so adding or renaming a
 * table means editing all of them. Each DAO accessor reads its instance from a lazy holder built
 * on a DaoFactory bound to this database. No automatic migrations are declared.
 */
package com.pspdfkit.viewer.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.ClassReference;
import unnamed.ClassReferences;
import unnamed.CollectionsHelper;
import unnamed.DaoFactory;
import unnamed.Database;
import unnamed.DatabaseOpenDelegate;
import unnamed.LazyValue;
import unnamed.LazyValueHolder;
import unnamed.MigrationHelpers;
import unnamed.SchemaMigration;
import unnamed.SchemaValidationResult;
import unnamed.SqlStatements;
import unnamed.TableColumn;
import unnamed.TableIndex;
import unnamed.TableInvalidationTracker;
import unnamed.TableSchema;
import unnamed.TableSchemaReader;

/**
 * All instance state is the six holders below; every other method builds new objects on each call,
 * so the schema methods keep no data between calls.
 */
public final class AppDatabase_Impl extends AppDatabase {
   /**
    * Each holder gets a DaoFactory made from this database and a selector byte: 0 for this one,
    * then 1 to 5 below, one per DAO. The accessor with the matching name casts getValue() to its
    * DAO interface, so a selector that led to another DAO type would make that accessor throw
    * ClassCastException.
    */
   private final LazyValue _documentModelDao = new LazyValueHolder(new DaoFactory(this, (byte) 0));
   private final LazyValue _fileSystemConnectionModelDao = new LazyValueHolder(new DaoFactory(this, (byte) 1));
   private final LazyValue _fileSystemMountPointModelDao = new LazyValueHolder(new DaoFactory(this, (byte) 2));
   private final LazyValue _remoteMetadataModelDao = new LazyValueHolder(new DaoFactory(this, (byte) 3));
   private final LazyValue _remoteFolderModelDao = new LazyValueHolder(new DaoFactory(this, (byte) 4));
   private final LazyValue _remoteUploadStateModelDao = new LazyValueHolder(new DaoFactory(this, (byte) 5));

   /**
    * Builds a new DAO bound to the given database on every call. The five builders below follow
    * the same pattern, one per DAO type, so keeping a single instance per database is up to
    * whoever calls them.
    */
   private static final DocumentModelDao_Impl _documentModelDao$lambda$0(AppDatabase_Impl database) {
      return new DocumentModelDao_Impl(database);
   }

   private static final FileSystemConnectionModelDao_Impl _fileSystemConnectionModelDao$lambda$0(AppDatabase_Impl database) {
      return new FileSystemConnectionModelDao_Impl(database);
   }

   private static final FileSystemMountPointModelDao_Impl _fileSystemMountPointModelDao$lambda$0(AppDatabase_Impl database) {
      return new FileSystemMountPointModelDao_Impl(database);
   }

   private static final RemoteMetadataModelDao_Impl _remoteMetadataModelDao$lambda$0(AppDatabase_Impl database) {
      return new RemoteMetadataModelDao_Impl(database);
   }

   private static final RemoteFolderModelDao_Impl _remoteFolderModelDao$lambda$0(AppDatabase_Impl database) {
      return new RemoteFolderModelDao_Impl(database);
   }

   private static final RemoteUploadStateModelDao_Impl _remoteUploadStateModelDao$lambda$0(AppDatabase_Impl database) {
      return new RemoteUploadStateModelDao_Impl(database);
   }

   // Entry points used by the lazy DAO factories.
   public static RemoteFolderModelDao_Impl createRemoteFolderModelDao(AppDatabase_Impl database) {
      // Public wrapper over the private builder, so code outside this class can create a
      // RemoteFolderModelDao_Impl for a given database; each call returns a new object.
      return _remoteFolderModelDao$lambda$0(database);
   }

   public static RemoteMetadataModelDao_Impl createRemoteMetadataModelDao(AppDatabase_Impl database) {
      // Same delegation, for the metadata DAO.
      return _remoteMetadataModelDao$lambda$0(database);
   }

   public static RemoteUploadStateModelDao_Impl createRemoteUploadStateModelDao(AppDatabase_Impl database) {
      // Same delegation, for the upload-state DAO.
      return _remoteUploadStateModelDao$lambda$0(database);
   }

   public static FileSystemMountPointModelDao_Impl createFileSystemMountPointModelDao(AppDatabase_Impl database) {
      // Same delegation, for the mount-point DAO.
      return _fileSystemMountPointModelDao$lambda$0(database);
   }

   public static FileSystemConnectionModelDao_Impl createFileSystemConnectionModelDao(AppDatabase_Impl database) {
      // Same delegation, for the connection DAO.
      return _fileSystemConnectionModelDao$lambda$0(database);
   }

   public static DocumentModelDao_Impl createDocumentModelDao(AppDatabase_Impl database) {
      // Same delegation, for the document DAO.
      return _documentModelDao$lambda$0(database);
   }

   @Override
   public TableInvalidationTracker createInvalidationTracker() {
      // Both maps are passed empty, so only the six table names carry information to the tracker.
      LinkedHashMap shadowTablesMap = new LinkedHashMap();
      LinkedHashMap viewTables = new LinkedHashMap();
      // This name list, the one in clearAllTables and the tables built in createAllTables name the
      // same six tables in the same order; keep them in step when the schema changes.
      return new TableInvalidationTracker(this, shadowTablesMap, viewTables, new String[]{"document_model_table", "file_system_connection_model_table", "file_system_mount_point_model_table", "remote_meta_data_model", "remote_folder_model", "remote_upload_state_model"});
   }

   @Override
   public void clearAllTables() {
      // Hands performClear the same six names and a false flag; room_master_table is not in the
      // list, so this call is not asked to clear the stored identity hash.
      super.performClear(false, new String[]{"document_model_table", "file_system_connection_model_table", "file_system_mount_point_model_table", "remote_meta_data_model", "remote_folder_model", "remote_upload_state_model"});
   }

   /**
    * Builds a fresh anonymous delegate on each call; its hooks reach the outer database through
    * AppDatabase_Impl.this, which onOpen uses.
    */
   @Override
   public DatabaseOpenDelegate createOpenDelegate() {
      // The first string must equal the hash that createAllTables writes into room_master_table,
      // and 2 is the schema version. A schema change needs the hash updated in both places.
      return new DatabaseOpenDelegate("30eb099ae61184aadf024d29f18f7120", 2, "36b9b398eabde662b5f6de73477e4837") {
         @Override
         public void createAllTables(Database connection) {
            // Every CREATE uses IF NOT EXISTS, so running this again on a database that already
            // holds some of these tables or indexes does not fail on them; an existing table with
            // a different layout is left unchanged.
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS `document_model_table` (`uid` TEXT NOT NULL, `encodedResourceIdentifier` TEXT, `lastOpened` INTEGER, PRIMARY KEY(`uid`))", connection);
            // The unique index covers the primary-key column uid; its name, uniqueness and column
            // are repeated in the validator's TableIndex for this table.
            SqlStatements.executeAndClose("CREATE UNIQUE INDEX IF NOT EXISTS `index_document_model_table_uid` ON `document_model_table` (`uid`)", connection);
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS `file_system_connection_model_table` (`identifier` TEXT NOT NULL, `name` TEXT, `fileSystemProviderIdentifier` TEXT, `encodedConnectionParameters` TEXT, PRIMARY KEY(`identifier`))", connection);
            SqlStatements.executeAndClose("CREATE UNIQUE INDEX IF NOT EXISTS `index_file_system_connection_model_table_identifier` ON `file_system_connection_model_table` (`identifier`)", connection);
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS `file_system_mount_point_model_table` (`identifier` TEXT NOT NULL, `storageType` TEXT, `storageVolumeUuid` TEXT, `uri` TEXT, PRIMARY KEY(`identifier`))", connection);
            SqlStatements.executeAndClose("CREATE UNIQUE INDEX IF NOT EXISTS `index_file_system_mount_point_model_table_identifier` ON `file_system_mount_point_model_table` (`identifier`)", connection);
            // sourceIdentifier and id together are the primary key, so each source holds one row
            // per id; the index below covers the same pair.
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS `remote_meta_data_model` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `parentId` TEXT, `modifiedDate` INTEGER, `isFolder` INTEGER, `size` INTEGER, `version` TEXT, `mimeType` TEXT, `additionalData` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`))", connection);
            // This index lists id first, the reverse of the primary key's order; the validator's
            // TableIndex for this table lists the columns in the same id-first order.
            SqlStatements.executeAndClose("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_meta_data_model_id_sourceIdentifier` ON `remote_meta_data_model` (`id`, `sourceIdentifier`)", connection);
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS `remote_folder_model` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, `parentId` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`))", connection);
            SqlStatements.executeAndClose("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_folder_model_id_sourceIdentifier` ON `remote_folder_model` (`id`, `sourceIdentifier`)", connection);
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS `remote_upload_state_model` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, `uploadedVersion` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`))", connection);
            SqlStatements.executeAndClose("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_upload_state_model_id_sourceIdentifier` ON `remote_upload_state_model` (`id`, `sourceIdentifier`)", connection);
            // room_master_table is not one of the entity tables: it is absent from the tracker,
            // from clearAllTables and from dropAllTables.
            SqlStatements.executeAndClose("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)", connection);
            // Stores the identity hash in the single row with id 42; INSERT OR REPLACE overwrites
            // that row when this runs again, instead of adding a second row.
            SqlStatements.executeAndClose("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '30eb099ae61184aadf024d29f18f7120')", connection);
         }

         @Override
         public void dropAllTables(Database connection) {
            // Drops the six entity tables in creation order, and IF EXISTS lets this run on a
            // schema that was only partly created. The indexes are not dropped by name because
            // SQLite removes a table's indexes along with the table; room_master_table is kept.
            SqlStatements.executeAndClose("DROP TABLE IF EXISTS `document_model_table`", connection);
            SqlStatements.executeAndClose("DROP TABLE IF EXISTS `file_system_connection_model_table`", connection);
            SqlStatements.executeAndClose("DROP TABLE IF EXISTS `file_system_mount_point_model_table`", connection);
            SqlStatements.executeAndClose("DROP TABLE IF EXISTS `remote_meta_data_model`", connection);
            SqlStatements.executeAndClose("DROP TABLE IF EXISTS `remote_folder_model`", connection);
            SqlStatements.executeAndClose("DROP TABLE IF EXISTS `remote_upload_state_model`", connection);
         }

         // Nothing to seed after the tables are created.
         @Override
         public void onCreate(Database connection) {
         }

         @Override
         public void onOpen(Database connection) {
            // Runs on every open, not only on creation, so the outer database hands each newly
            // opened connection to its invalidation tracker setup.
            AppDatabase_Impl.this.internalInitInvalidationTracker(connection);
         }

         @Override
         public void onPreMigrate(Database connection) {
            // Preparation runs before the migration on the same connection; onPostMigrate below
            // adds nothing afterwards.
            MigrationHelpers.prepareForMigration(connection);
         }

         @Override
         public void onPostMigrate(Database connection) {
         }

         // Checks the six tables in creation order and returns at the first mismatch, so once one
         // table fails the later tables are not read. Each check fills a column map, an empty
         // foreign-key set and an index set, wraps them in a TableSchema, reads the live table
         // with TableSchemaReader and compares the two with equals. Success needs all six to
         // match. The expected descriptions must follow createAllTables exactly, so an edit on one
         // side needs the same edit on the other.
         @Override
         public SchemaValidationResult onValidateSchema(Database connection) {
            // LinkedHashMap keeps entries in the order they are put, which here follows the CREATE
            // TABLE column order.
            Map _columnsDocumentModelTable = new LinkedHashMap();
            // Each entry mirrors the CREATE TABLE text: name, declared type and NOT NULL flag. The
            // fourth argument is the column's position in the PRIMARY KEY, 0 for other columns.
            _columnsDocumentModelTable.put("uid", new TableColumn("uid", "TEXT", true, 1, (String)null, 1));
            // Worked example: encodedResourceIdentifier has no NOT NULL in the CREATE TABLE, hence
            // false, and is not part of the key, hence 0; uid above gets true and 1.
            _columnsDocumentModelTable.put("encodedResourceIdentifier", new TableColumn("encodedResourceIdentifier", "TEXT", false, 0, (String)null, 1));
            _columnsDocumentModelTable.put("lastOpened", new TableColumn("lastOpened", "INTEGER", false, 0, (String)null, 1));
            // None of the six tables declares a foreign key, so every foreign-key set in this
            // method stays empty.
            Set _foreignKeysDocumentModelTable = new LinkedHashSet();
            Set _indicesDocumentModelTable = new LinkedHashSet();
            // Index description: the CREATE INDEX name, true for UNIQUE, the one indexed column
            // and its ASC sort order, each given as a single-element list.
            _indicesDocumentModelTable.add(new TableIndex("index_document_model_table_uid", true, CollectionsHelper.listOfSingle("uid"), CollectionsHelper.listOfSingle("ASC")));
            TableSchema _infoDocumentModelTable = new TableSchema("document_model_table", _columnsDocumentModelTable, _foreignKeysDocumentModelTable, _indicesDocumentModelTable);
            // Reads the table as it exists on this connection; its text form follows Found: in the
            // failure message.
            TableSchema _existingDocumentModelTable = TableSchemaReader.read("document_model_table", connection);
            if (!_infoDocumentModelTable.equals(_existingDocumentModelTable)) {
               // The message names the table and its model class in parentheses, then gives the
               // expected and the found descriptions.
               return new SchemaValidationResult(false, "document_model_table(com.pspdfkit.viewer.database.DocumentModel).\n Expected:\n" + _infoDocumentModelTable + "\n Found:\n" + _existingDocumentModelTable);
            } else {
               // Connection table: identifier is the NOT NULL key column at position 1; name,
               // fileSystemProviderIdentifier and encodedConnectionParameters are nullable TEXT.
               Map _columnsFileSystemConnectionModelTable = new LinkedHashMap();
               _columnsFileSystemConnectionModelTable.put("identifier", new TableColumn("identifier", "TEXT", true, 1, (String)null, 1));
               _columnsFileSystemConnectionModelTable.put("name", new TableColumn("name", "TEXT", false, 0, (String)null, 1));
               _columnsFileSystemConnectionModelTable.put("fileSystemProviderIdentifier", new TableColumn("fileSystemProviderIdentifier", "TEXT", false, 0, (String)null, 1));
               _columnsFileSystemConnectionModelTable.put("encodedConnectionParameters", new TableColumn("encodedConnectionParameters", "TEXT", false, 0, (String)null, 1));
               Set _foreignKeysFileSystemConnectionModelTable = new LinkedHashSet();
               Set _indicesFileSystemConnectionModelTable = new LinkedHashSet();
               _indicesFileSystemConnectionModelTable.add(new TableIndex("index_file_system_connection_model_table_identifier", true, CollectionsHelper.listOfSingle("identifier"), CollectionsHelper.listOfSingle("ASC")));
               TableSchema _infoFileSystemConnectionModelTable = new TableSchema("file_system_connection_model_table", _columnsFileSystemConnectionModelTable, _foreignKeysFileSystemConnectionModelTable, _indicesFileSystemConnectionModelTable);
               TableSchema _existingFileSystemConnectionModelTable = TableSchemaReader.read("file_system_connection_model_table", connection);
               if (!_infoFileSystemConnectionModelTable.equals(_existingFileSystemConnectionModelTable)) {
                  return new SchemaValidationResult(false, "file_system_connection_model_table(com.pspdfkit.viewer.database.FileSystemConnectionModel).\n Expected:\n" + _infoFileSystemConnectionModelTable + "\n Found:\n" + _existingFileSystemConnectionModelTable);
               } else {
                  // The mount-point table has the same single-key shape as the connection table:
                  // identifier as the key and three nullable TEXT columns.
                  Map _columnsFileSystemMountPointModelTable = new LinkedHashMap();
                  _columnsFileSystemMountPointModelTable.put("identifier", new TableColumn("identifier", "TEXT", true, 1, (String)null, 1));
                  _columnsFileSystemMountPointModelTable.put("storageType", new TableColumn("storageType", "TEXT", false, 0, (String)null, 1));
                  _columnsFileSystemMountPointModelTable.put("storageVolumeUuid", new TableColumn("storageVolumeUuid", "TEXT", false, 0, (String)null, 1));
                  _columnsFileSystemMountPointModelTable.put("uri", new TableColumn("uri", "TEXT", false, 0, (String)null, 1));
                  Set _foreignKeysFileSystemMountPointModelTable = new LinkedHashSet();
                  Set _indicesFileSystemMountPointModelTable = new LinkedHashSet();
                  _indicesFileSystemMountPointModelTable.add(new TableIndex("index_file_system_mount_point_model_table_identifier", true, CollectionsHelper.listOfSingle("identifier"), CollectionsHelper.listOfSingle("ASC")));
                  TableSchema _infoFileSystemMountPointModelTable = new TableSchema("file_system_mount_point_model_table", _columnsFileSystemMountPointModelTable, _foreignKeysFileSystemMountPointModelTable, _indicesFileSystemMountPointModelTable);
                  TableSchema _existingFileSystemMountPointModelTable = TableSchemaReader.read("file_system_mount_point_model_table", connection);
                  if (!_infoFileSystemMountPointModelTable.equals(_existingFileSystemMountPointModelTable)) {
                     return new SchemaValidationResult(false, "file_system_mount_point_model_table(com.pspdfkit.viewer.database.FileSystemMountPointModel).\n Expected:\n" + _infoFileSystemMountPointModelTable + "\n Found:\n" + _existingFileSystemMountPointModelTable);
                  } else {
                     // The ten columns follow the ten-column CREATE TABLE; sourceIdentifier takes
                     // key position 1 because it is the first column of PRIMARY
                     // KEY(sourceIdentifier, id).
                     Map _columnsRemoteMetaDataModel = new LinkedHashMap();
                     _columnsRemoteMetaDataModel.put("sourceIdentifier", new TableColumn("sourceIdentifier", "TEXT", true, 1, (String)null, 1));
                     // id is NOT NULL (true) and the primary key's second column, hence 2.
                     _columnsRemoteMetaDataModel.put("id", new TableColumn("id", "TEXT", true, 2, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("name", new TableColumn("name", "TEXT", false, 0, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("parentId", new TableColumn("parentId", "TEXT", false, 0, (String)null, 1));
                     // modifiedDate, isFolder and size are the INTEGER columns here, each nullable
                     // as in the CREATE TABLE.
                     _columnsRemoteMetaDataModel.put("modifiedDate", new TableColumn("modifiedDate", "INTEGER", false, 0, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("isFolder", new TableColumn("isFolder", "INTEGER", false, 0, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("size", new TableColumn("size", "INTEGER", false, 0, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("version", new TableColumn("version", "TEXT", false, 0, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("mimeType", new TableColumn("mimeType", "TEXT", false, 0, (String)null, 1));
                     _columnsRemoteMetaDataModel.put("additionalData", new TableColumn("additionalData", "TEXT", false, 0, (String)null, 1));
                     Set _foreignKeysRemoteMetaDataModel = new LinkedHashSet();
                     Set _indicesRemoteMetaDataModel = new LinkedHashSet();
                     // Two-column index: listOfAll gives id then sourceIdentifier, matching the
                     // CREATE INDEX order, and one ASC per column, so the two lists have the same
                     // length.
                     _indicesRemoteMetaDataModel.add(new TableIndex("index_remote_meta_data_model_id_sourceIdentifier", true, CollectionsHelper.listOfAll(new String[]{"id", "sourceIdentifier"}), CollectionsHelper.listOfAll(new String[]{"ASC", "ASC"})));
                     TableSchema _infoRemoteMetaDataModel = new TableSchema("remote_meta_data_model", _columnsRemoteMetaDataModel, _foreignKeysRemoteMetaDataModel, _indicesRemoteMetaDataModel);
                     TableSchema _existingRemoteMetaDataModel = TableSchemaReader.read("remote_meta_data_model", connection);
                     if (!_infoRemoteMetaDataModel.equals(_existingRemoteMetaDataModel)) {
                        return new SchemaValidationResult(false, "remote_meta_data_model(com.pspdfkit.viewer.database.RemoteMetadataModel).\n Expected:\n" + _infoRemoteMetaDataModel + "\n Found:\n" + _existingRemoteMetaDataModel);
                     } else {
                        // The folder table reuses the composite key layout, sourceIdentifier at 1
                        // and id at 2, plus a nullable parentId; its index has the same id-first
                        // form.
                        Map _columnsRemoteFolderModel = new LinkedHashMap();
                        _columnsRemoteFolderModel.put("sourceIdentifier", new TableColumn("sourceIdentifier", "TEXT", true, 1, (String)null, 1));
                        _columnsRemoteFolderModel.put("id", new TableColumn("id", "TEXT", true, 2, (String)null, 1));
                        _columnsRemoteFolderModel.put("parentId", new TableColumn("parentId", "TEXT", false, 0, (String)null, 1));
                        Set _foreignKeysRemoteFolderModel = new LinkedHashSet();
                        Set _indicesRemoteFolderModel = new LinkedHashSet();
                        _indicesRemoteFolderModel.add(new TableIndex("index_remote_folder_model_id_sourceIdentifier", true, CollectionsHelper.listOfAll(new String[]{"id", "sourceIdentifier"}), CollectionsHelper.listOfAll(new String[]{"ASC", "ASC"})));
                        TableSchema _infoRemoteFolderModel = new TableSchema("remote_folder_model", _columnsRemoteFolderModel, _foreignKeysRemoteFolderModel, _indicesRemoteFolderModel);
                        TableSchema _existingRemoteFolderModel = TableSchemaReader.read("remote_folder_model", connection);
                        if (!_infoRemoteFolderModel.equals(_existingRemoteFolderModel)) {
                           return new SchemaValidationResult(false, "remote_folder_model(com.pspdfkit.viewer.database.RemoteFolderModel).\n Expected:\n" + _infoRemoteFolderModel + "\n Found:\n" + _existingRemoteFolderModel);
                        } else {
                           // Upload-state table: the same composite key, plus a nullable
                           // uploadedVersion.
                           Map _columnsRemoteUploadStateModel = new LinkedHashMap();
                           _columnsRemoteUploadStateModel.put("sourceIdentifier", new TableColumn("sourceIdentifier", "TEXT", true, 1, (String)null, 1));
                           _columnsRemoteUploadStateModel.put("id", new TableColumn("id", "TEXT", true, 2, (String)null, 1));
                           _columnsRemoteUploadStateModel.put("uploadedVersion", new TableColumn("uploadedVersion", "TEXT", false, 0, (String)null, 1));
                           Set _foreignKeysRemoteUploadStateModel = new LinkedHashSet();
                           Set _indicesRemoteUploadStateModel = new LinkedHashSet();
                           _indicesRemoteUploadStateModel.add(new TableIndex("index_remote_upload_state_model_id_sourceIdentifier", true, CollectionsHelper.listOfAll(new String[]{"id", "sourceIdentifier"}), CollectionsHelper.listOfAll(new String[]{"ASC", "ASC"})));
                           TableSchema _infoRemoteUploadStateModel = new TableSchema("remote_upload_state_model", _columnsRemoteUploadStateModel, _foreignKeysRemoteUploadStateModel, _indicesRemoteUploadStateModel);
                           TableSchema _existingRemoteUploadStateModel = TableSchemaReader.read("remote_upload_state_model", connection);
                           // Last check: a mismatch returns a failure like the others; otherwise
                           // this is the only place that returns success, with a null message.
                           return !_infoRemoteUploadStateModel.equals(_existingRemoteUploadStateModel) ? new SchemaValidationResult(false, "remote_upload_state_model(com.pspdfkit.viewer.database.RemoteUploadStateModel).\n Expected:\n" + _infoRemoteUploadStateModel + "\n Found:\n" + _existingRemoteUploadStateModel) : new SchemaValidationResult(true, (String)null);
                        }
                     }
                  }
               }
            }
         }
      };
   }

   @Override
   public List<SchemaMigration> createAutoMigrations(Map<ClassReference, Object> autoMigrationSpecs) {
      // No automatic migrations are declared, so the list is empty and autoMigrationSpecs is not
      // read.
      List<SchemaMigration> migrations = new ArrayList<>();
      return migrations;
   }

   @Override
   public Set<ClassReference> getRequiredAutoMigrationSpecClasses() {
      // Empty for the same reason: no migration spec classes are required.
      Set<ClassReference> _autoMigrationSpecsSet = new LinkedHashSet<>();
      return _autoMigrationSpecsSet;
   }

   @Override
   public Map<ClassReference, List<ClassReference>> getRequiredTypeConverterClasses() {
      // Maps each DAO interface to the converter list its implementation reports through
      // Companion.getRequiredConverters(); the insertion order matches the six accessors below.
      Map<ClassReference, List<ClassReference>> _typeConvertersMap = new LinkedHashMap<>();
      _typeConvertersMap.put(ClassReferences.of(DocumentModelDao.class), DocumentModelDao_Impl.Companion.getRequiredConverters());
      _typeConvertersMap.put(ClassReferences.of(FileSystemConnectionModelDao.class), FileSystemConnectionModelDao_Impl.Companion.getRequiredConverters());
      _typeConvertersMap.put(ClassReferences.of(FileSystemMountPointModelDao.class), FileSystemMountPointModelDao_Impl.Companion.getRequiredConverters());
      _typeConvertersMap.put(ClassReferences.of(RemoteMetadataModelDao.class), RemoteMetadataModelDao_Impl.Companion.getRequiredConverters());
      _typeConvertersMap.put(ClassReferences.of(RemoteFolderModelDao.class), RemoteFolderModelDao_Impl.Companion.getRequiredConverters());
      _typeConvertersMap.put(ClassReferences.of(RemoteUploadStateModelDao.class), RemoteUploadStateModelDao_Impl.Companion.getRequiredConverters());
      return _typeConvertersMap;
   }

   @Override
   public DocumentModelDao documentModelDao() {
      // Casts the lazy holder's value; this holds only while this holder's factory yields a
      // DocumentModelDao.
      return (DocumentModelDao)_documentModelDao.getValue();
   }

   @Override
   public FileSystemConnectionModelDao fileSystemConnectionModelDao() {
      // Same lazy read and cast, for the connection DAO.
      return (FileSystemConnectionModelDao)_fileSystemConnectionModelDao.getValue();
   }

   @Override
   public FileSystemMountPointModelDao fileSystemMountPointModelDao() {
      // Same lazy read and cast, for the mount-point DAO.
      return (FileSystemMountPointModelDao)_fileSystemMountPointModelDao.getValue();
   }

   @Override
   public RemoteMetadataModelDao remoteMetadataModelDao() {
      // Same lazy read and cast, for the metadata DAO.
      return (RemoteMetadataModelDao)_remoteMetadataModelDao.getValue();
   }

   @Override
   public RemoteFolderModelDao remoteFolderModelDao() {
      // Same lazy read and cast, for the folder DAO.
      return (RemoteFolderModelDao)_remoteFolderModelDao.getValue();
   }

   @Override
   public RemoteUploadStateModelDao remoteUploadStateModelDao() {
      // Same lazy read and cast, for the upload-state DAO.
      return (RemoteUploadStateModelDao)_remoteUploadStateModelDao.getValue();
   }
}
