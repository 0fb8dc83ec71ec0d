/*
 * Defines the concrete Room database behind AppDatabase, covering six tables. It creates them,
 * drops them, and checks that each table on disk matches the expected columns, primary-key
 * positions and indices. It also hands out one DAO per table, each built on first use. Room drives
 * the class: createOpenDelegate supplies the callbacks Room invokes when a connection is created,
 * opened or migrated, and createInvalidationTracker names the tables whose changes are observed.
 * The six table names repeat in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means changing all
 * five together.
 */
package com.pspdfkit.viewer.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL

/**
 * Implements the abstract DAO accessors and Room hooks of AppDatabase. The suppression only
 * silences warnings about the underscore-prefixed class and local names.
 */
@Suppress("ClassName", "LocalVariableName")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Kotlin's lazy defaults to synchronized mode, so concurrent first calls to documentModelDao
   * construct DocumentModelDao_Impl once, and every later call returns that same instance. Each
   * DAO receives this database as its constructor argument.
   */
  private val _documentModelDao: Lazy<DocumentModelDao> = lazy {
    DocumentModelDao_Impl(this)
  }

  /**
   * Backs fileSystemConnectionModelDao and is built on first access, the same way as the field
   * above.
   */
  private val _fileSystemConnectionModelDao: Lazy<FileSystemConnectionModelDao> = lazy {
    FileSystemConnectionModelDao_Impl(this)
  }

  private val _fileSystemMountPointModelDao: Lazy<FileSystemMountPointModelDao> = lazy {
    FileSystemMountPointModelDao_Impl(this)
  }

  /**
   * Backs remoteMetadataModelDao. The three remote DAOs below all share the composite-key table
   * layout described in createAllTables.
   */
  private val _remoteMetadataModelDao: Lazy<RemoteMetadataModelDao> = lazy {
    RemoteMetadataModelDao_Impl(this)
  }

  private val _remoteFolderModelDao: Lazy<RemoteFolderModelDao> = lazy {
    RemoteFolderModelDao_Impl(this)
  }

  /**
   * Backs remoteUploadStateModelDao. It is the last of six lazily built DAOs, one per table listed
   * in createInvalidationTracker.
   */
  private val _remoteUploadStateModelDao: Lazy<RemoteUploadStateModelDao> = lazy {
    RemoteUploadStateModelDao_Impl(this)
  }

  /**
   * Returns a fresh anonymous delegate that Room consults for table creation, dropping, open and
   * migration hooks, and schema validation. The delegate keeps no state of its own; each hook
   * works only on the connection it is given.
   */
  public override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 2 and the identity hash. This string must stay identical to the one inserted
    // into room_master_table in createAllTables. If the stored hash and this one differ, Room
    // refuses to open the database.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(2,
        "30eb099ae61184aadf024d29f18f7120", "364cb5079294684fdb569b5d33bd56aa") {
      // Every statement uses IF NOT EXISTS, so running this against a file that already holds some
      // of these tables leaves them untouched instead of failing. Each index is created right
      // after its table because CREATE INDEX needs the table to exist.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `document_model_table` (`uid` TEXT NOT NULL, `encodedResourceIdentifier` TEXT, `lastOpened` INTEGER, PRIMARY KEY(`uid`))")
        // The unique index repeats the uniqueness the primary key already enforces, but it must
        // stay: onValidateSchema expects an index with exactly this name, columns and uniqueness.
        // Dropping or renaming it makes validation fail. The same holds for the two identifier
        // indices below.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_document_model_table_uid` ON `document_model_table` (`uid`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `file_system_connection_model_table` (`identifier` TEXT NOT NULL, `name` TEXT, `fileSystemProviderIdentifier` TEXT, `encodedConnectionParameters` TEXT, PRIMARY KEY(`identifier`))")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_file_system_connection_model_table_identifier` ON `file_system_connection_model_table` (`identifier`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `file_system_mount_point_model_table` (`identifier` TEXT NOT NULL, `storageType` TEXT, `storageVolumeUuid` TEXT, `uri` TEXT, PRIMARY KEY(`identifier`))")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_file_system_mount_point_model_table_identifier` ON `file_system_mount_point_model_table` (`identifier`)")
        // The primary key is sourceIdentifier and id, so each sourceIdentifier holds one row per
        // id. The unique index on (id, sourceIdentifier) covers the same pair and so never rejects
        // a row the key would accept. The two tables below use the same layout.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `remote_meta_data_model` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, `name` TEXT, `parentId` TEXT, `modifiedDate` INTEGER, `isFolder` INTEGER, `size` INTEGER, `version` TEXT, `mimeType` TEXT, `additionalData` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`))")
        // The index leads with id while the primary key leads with sourceIdentifier. SQLite can
        // therefore use this index for lookups filtering on id alone, and the key's own index for
        // lookups on sourceIdentifier alone.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_meta_data_model_id_sourceIdentifier` ON `remote_meta_data_model` (`id`, `sourceIdentifier`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `remote_folder_model` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, `parentId` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`))")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_folder_model_id_sourceIdentifier` ON `remote_folder_model` (`id`, `sourceIdentifier`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `remote_upload_state_model` (`sourceIdentifier` TEXT NOT NULL, `id` TEXT NOT NULL, `uploadedVersion` TEXT, PRIMARY KEY(`sourceIdentifier`, `id`))")
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_remote_upload_state_model_id_sourceIdentifier` ON `remote_upload_state_model` (`id`, `sourceIdentifier`)")
        // Created after the data tables. A fixed id combined with INSERT OR REPLACE means
        // rerunning this keeps a single row and overwrites its stored hash rather than failing on
        // the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '30eb099ae61184aadf024d29f18f7120')")
      }

      // Drops only the six data tables; SQLite removes each table's indices along with it.
      // room_master_table stays in place, and a later createAllTables replaces its single row.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `document_model_table`")
        connection.execSQL("DROP TABLE IF EXISTS `file_system_connection_model_table`")
        connection.execSQL("DROP TABLE IF EXISTS `file_system_mount_point_model_table`")
        connection.execSQL("DROP TABLE IF EXISTS `remote_meta_data_model`")
        connection.execSQL("DROP TABLE IF EXISTS `remote_folder_model`")
        connection.execSQL("DROP TABLE IF EXISTS `remote_upload_state_model`")
      }

      // Empty: a newly created database gets no seed rows, so all six tables start empty.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Initialises the tracker returned by createInvalidationTracker on each opened connection,
      // so it can observe writes to the six tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Clears Room's FTS sync triggers before migrations run. None of the tables created above is
      // a full-text table, so this only has an effect if such triggers already exist in the file.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Empty: nothing runs after migrations. The schema check is done separately by
      // onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables in a fixed order. For each one it builds the expected TableInfo, reads
      // the live one with read, and compares them with equals. It returns at the first mismatch,
      // so later tables go unchecked. For example, if a file lacks the lastOpened column, read
      // reports only uid and encodedResourceIdentifier, equals fails, and the result is false with
      // a message naming document_model_table.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsDocumentModelTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, type, not-null flag, position in the primary key (0 means not
        // part of it), default value and origin. uid is TEXT NOT NULL at position 1, matching
        // PRIMARY KEY(`uid`).
        _columnsDocumentModelTable.put("uid", TableInfo.Column("uid", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDocumentModelTable.put("encodedResourceIdentifier", TableInfo.Column("encodedResourceIdentifier", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Nullable INTEGER with no key position. Changing the column to NOT NULL in the CREATE
        // statement without changing it here would make every check fail.
        _columnsDocumentModelTable.put("lastOpened", TableInfo.Column("lastOpened", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Stays empty because no CREATE statement declares a FOREIGN KEY; the found set must be
        // empty too for equals to pass.
        val _foreignKeysDocumentModelTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDocumentModelTable: MutableSet<TableInfo.Index> = mutableSetOf()
        // The single ASC order matches the default ascending order of the CREATE INDEX statement.
        // Index name, uniqueness, columns and orders all take part in the comparison.
        _indicesDocumentModelTable.add(TableInfo.Index("index_document_model_table_uid", true,
            listOf("uid"), listOf("ASC")))
        val _infoDocumentModelTable: TableInfo = TableInfo("document_model_table",
            _columnsDocumentModelTable, _foreignKeysDocumentModelTable, _indicesDocumentModelTable)
        // Reads the table's live columns, foreign keys and indices from this connection, so the
        // result reflects whatever schema the file actually holds.
        val _existingDocumentModelTable: TableInfo = read(connection, "document_model_table")
        if (!_infoDocumentModelTable.equals(_existingDocumentModelTable)) {
          // The message gives the table name, the entity class in parentheses, then the expected
          // and found descriptions, so a mismatch can be diagnosed from the two printed TableInfo
          // values.
          return ValidationResult(false, "document_model_table(com.pspdfkit.viewer.database.DocumentModel).\n"
                  + " Expected:\n" + _infoDocumentModelTable + "\n"
                  + " Found:\n" + _existingDocumentModelTable)
        }
        val _columnsFileSystemConnectionModelTable: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        // identifier is TEXT NOT NULL at key position 1; the other three columns are nullable TEXT
        // outside the key.
        _columnsFileSystemConnectionModelTable.put("identifier", TableInfo.Column("identifier",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSystemConnectionModelTable.put("name", TableInfo.Column("name", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSystemConnectionModelTable.put("fileSystemProviderIdentifier",
            TableInfo.Column("fileSystemProviderIdentifier", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSystemConnectionModelTable.put("encodedConnectionParameters",
            TableInfo.Column("encodedConnectionParameters", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFileSystemConnectionModelTable: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf()
        val _indicesFileSystemConnectionModelTable: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFileSystemConnectionModelTable.add(TableInfo.Index("index_file_system_connection_model_table_identifier",
            true, listOf("identifier"), listOf("ASC")))
        val _infoFileSystemConnectionModelTable: TableInfo = TableInfo("file_system_connection_model_table",
            _columnsFileSystemConnectionModelTable, _foreignKeysFileSystemConnectionModelTable,
            _indicesFileSystemConnectionModelTable)
        val _existingFileSystemConnectionModelTable: TableInfo = read(connection, "file_system_connection_model_table")
        if (!_infoFileSystemConnectionModelTable.equals(_existingFileSystemConnectionModelTable)) {
          return ValidationResult(false,
              "file_system_connection_model_table(com.pspdfkit.viewer.database.FileSystemConnectionModel).\n"
                  + " Expected:\n" + _infoFileSystemConnectionModelTable + "\n"
                  + " Found:\n" + _existingFileSystemConnectionModelTable)
        }
        val _columnsFileSystemMountPointModelTable: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        // Mirrors the mount-point CREATE statement: identifier is the only key column, and
        // storageType, storageVolumeUuid and uri are nullable TEXT.
        _columnsFileSystemMountPointModelTable.put("identifier", TableInfo.Column("identifier",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSystemMountPointModelTable.put("storageType", TableInfo.Column("storageType",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSystemMountPointModelTable.put("storageVolumeUuid",
            TableInfo.Column("storageVolumeUuid", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsFileSystemMountPointModelTable.put("uri", TableInfo.Column("uri", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysFileSystemMountPointModelTable: MutableSet<TableInfo.ForeignKey> =
            mutableSetOf()
        val _indicesFileSystemMountPointModelTable: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesFileSystemMountPointModelTable.add(TableInfo.Index("index_file_system_mount_point_model_table_identifier",
            true, listOf("identifier"), listOf("ASC")))
        val _infoFileSystemMountPointModelTable: TableInfo = TableInfo("file_system_mount_point_model_table",
            _columnsFileSystemMountPointModelTable, _foreignKeysFileSystemMountPointModelTable,
            _indicesFileSystemMountPointModelTable)
        val _existingFileSystemMountPointModelTable: TableInfo = read(connection, "file_system_mount_point_model_table")
        if (!_infoFileSystemMountPointModelTable.equals(_existingFileSystemMountPointModelTable)) {
          return ValidationResult(false,
              "file_system_mount_point_model_table(com.pspdfkit.viewer.database.FileSystemMountPointModel).\n"
                  + " Expected:\n" + _infoFileSystemMountPointModelTable + "\n"
                  + " Found:\n" + _existingFileSystemMountPointModelTable)
        }
        val _columnsRemoteMetadataModel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // sourceIdentifier sits at key position 1, matching its first place in PRIMARY
        // KEY(`sourceIdentifier`, `id`).
        _columnsRemoteMetadataModel.put("sourceIdentifier", TableInfo.Column("sourceIdentifier",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // Not null and at key position 2, the primary key's second column after sourceIdentifier.
        _columnsRemoteMetadataModel.put("id", TableInfo.Column("id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("name", TableInfo.Column("name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("parentId", TableInfo.Column("parentId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // modifiedDate, isFolder and size are all nullable INTEGER columns, as declared in the
        // CREATE statement.
        _columnsRemoteMetadataModel.put("modifiedDate", TableInfo.Column("modifiedDate", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("isFolder", TableInfo.Column("isFolder", "INTEGER", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("size", TableInfo.Column("size", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("version", TableInfo.Column("version", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("mimeType", TableInfo.Column("mimeType", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteMetadataModel.put("additionalData", TableInfo.Column("additionalData", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRemoteMetadataModel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRemoteMetadataModel: MutableSet<TableInfo.Index> = mutableSetOf()
        // Columns are listed as id then sourceIdentifier, the same order as the CREATE INDEX
        // statement. Swapping them on either side makes validation fail, since index column order
        // takes part in equals.
        _indicesRemoteMetadataModel.add(TableInfo.Index("index_remote_meta_data_model_id_sourceIdentifier",
            true, listOf("id", "sourceIdentifier"), listOf("ASC", "ASC")))
        val _infoRemoteMetadataModel: TableInfo = TableInfo("remote_meta_data_model",
            _columnsRemoteMetadataModel, _foreignKeysRemoteMetadataModel, _indicesRemoteMetadataModel)
        val _existingRemoteMetadataModel: TableInfo = read(connection, "remote_meta_data_model")
        if (!_infoRemoteMetadataModel.equals(_existingRemoteMetadataModel)) {
          return ValidationResult(false, "remote_meta_data_model(com.pspdfkit.viewer.database.RemoteMetadataModel).\n"
                  + " Expected:\n" + _infoRemoteMetadataModel + "\n"
                  + " Found:\n" + _existingRemoteMetadataModel)
        }
        // Same composite key as remote_meta_data_model, plus a single nullable parentId column.
        val _columnsRemoteFolderModel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRemoteFolderModel.put("sourceIdentifier", TableInfo.Column("sourceIdentifier",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteFolderModel.put("id", TableInfo.Column("id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteFolderModel.put("parentId", TableInfo.Column("parentId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRemoteFolderModel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRemoteFolderModel: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRemoteFolderModel.add(TableInfo.Index("index_remote_folder_model_id_sourceIdentifier",
            true, listOf("id", "sourceIdentifier"), listOf("ASC", "ASC")))
        val _infoRemoteFolderModel: TableInfo = TableInfo("remote_folder_model",
            _columnsRemoteFolderModel, _foreignKeysRemoteFolderModel, _indicesRemoteFolderModel)
        val _existingRemoteFolderModel: TableInfo = read(connection, "remote_folder_model")
        if (!_infoRemoteFolderModel.equals(_existingRemoteFolderModel)) {
          return ValidationResult(false, "remote_folder_model(com.pspdfkit.viewer.database.RemoteFolderModel).\n"
                  + " Expected:\n" + _infoRemoteFolderModel + "\n"
                  + " Found:\n" + _existingRemoteFolderModel)
        }
        // Same composite key again; uploadedVersion is the only non-key column and is nullable.
        val _columnsRemoteUploadStateModel: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRemoteUploadStateModel.put("sourceIdentifier", TableInfo.Column("sourceIdentifier",
            "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteUploadStateModel.put("id", TableInfo.Column("id", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRemoteUploadStateModel.put("uploadedVersion", TableInfo.Column("uploadedVersion",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRemoteUploadStateModel: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRemoteUploadStateModel: MutableSet<TableInfo.Index> = mutableSetOf()
        // Like the other two composite-key tables, this index reverses the key order. It must
        // match the remote_upload_state_model CREATE INDEX statement exactly.
        _indicesRemoteUploadStateModel.add(TableInfo.Index("index_remote_upload_state_model_id_sourceIdentifier",
            true, listOf("id", "sourceIdentifier"), listOf("ASC", "ASC")))
        val _infoRemoteUploadStateModel: TableInfo = TableInfo("remote_upload_state_model",
            _columnsRemoteUploadStateModel, _foreignKeysRemoteUploadStateModel,
            _indicesRemoteUploadStateModel)
        val _existingRemoteUploadStateModel: TableInfo = read(connection, "remote_upload_state_model")
        if (!_infoRemoteUploadStateModel.equals(_existingRemoteUploadStateModel)) {
          return ValidationResult(false, "remote_upload_state_model(com.pspdfkit.viewer.database.RemoteUploadStateModel).\n"
                  + " Expected:\n" + _infoRemoteUploadStateModel + "\n"
                  + " Found:\n" + _existingRemoteUploadStateModel)
        }
        // Reached only after all six comparisons pass; a null message accompanies a valid result.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table map is empty because no full-text table exists, and the view map is empty
   * because the database defines no views. Only the six named tables are observed, so a new table
   * must also be added here for its changes to be reported.
   */
  public override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "document_model_table",
        "file_system_connection_model_table", "file_system_mount_point_model_table",
        "remote_meta_data_model", "remote_folder_model", "remote_upload_state_model")
  }

  /**
   * Deletes the rows of the six data tables while keeping the tables themselves. room_master_table
   * is not listed, so its row survives a clear.
   */
  public override fun clearAllTables() {
    super.performClear(false, "document_model_table", "file_system_connection_model_table",
        "file_system_mount_point_model_table", "remote_meta_data_model", "remote_folder_model",
        "remote_upload_state_model")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation requires, letting
   * Room match them against the converters it has been given. Two entries read a
   * requiredConverters property, and the others call getRequiredConverters().
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(DocumentModelDao::class, DocumentModelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(FileSystemConnectionModelDao::class,
        FileSystemConnectionModelDao_Impl.requiredConverters)
    _typeConvertersMap.put(FileSystemMountPointModelDao::class,
        FileSystemMountPointModelDao_Impl.requiredConverters)
    _typeConvertersMap.put(RemoteMetadataModelDao::class,
        RemoteMetadataModelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RemoteFolderModelDao::class,
        RemoteFolderModelDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RemoteUploadStateModelDao::class,
        RemoteUploadStateModelDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so no auto-migration spec classes are needed.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns an empty list, so no automatic migrations are registered here, whatever specs Room
   * passes in.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The first call builds the DAO through the lazy field; later calls return that same instance.
   * The accessors below follow the same pattern.
   */
  public override fun documentModelDao(): DocumentModelDao = _documentModelDao.value

  public override fun fileSystemConnectionModelDao(): FileSystemConnectionModelDao =
      _fileSystemConnectionModelDao.value

  public override fun fileSystemMountPointModelDao(): FileSystemMountPointModelDao =
      _fileSystemMountPointModelDao.value

  public override fun remoteMetadataModelDao(): RemoteMetadataModelDao =
      _remoteMetadataModelDao.value

  /**
   * Returns the shared RemoteFolderModelDao_Impl, creating it on first call.
   */
  public override fun remoteFolderModelDao(): RemoteFolderModelDao = _remoteFolderModelDao.value

  public override fun remoteUploadStateModelDao(): RemoteUploadStateModelDao =
      _remoteUploadStateModelDao.value
}
