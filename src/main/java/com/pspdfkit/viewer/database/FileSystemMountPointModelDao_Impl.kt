/*
 * Stores and looks up mount-point models in a Room database through performBlocking, running
 * writes in a transaction and reads as read-only calls. insert hands the entity to an adapter that
 * binds its four properties and replaces any row with the same identifier, the entity's primary
 * key. The two queries prepare a SELECT * statement in companion helpers, map each row's four text
 * columns to a model, and close the statement in a finally block. The class holds only the
 * database and the adapter, so its methods may be called in any order.
 */
package com.pspdfkit.viewer.database

import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.SQLiteConnection
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.EntityInsertAdapter
import androidx.room.util.getColumnIndexOrThrow

@Suppress("UNCHECKED_CAST")
class FileSystemMountPointModelDao_Impl(
        private val __db: RoomDatabase,
) : FileSystemMountPointModelDao {

    /**
     * OR REPLACE makes an insert with an existing identifier delete the old row and write the new
     * one instead of failing. For example, inserting ("m1", "t1", null, null) over ("m1", "t2",
     * "u1", "x") leaves only the new row, with storageVolumeUuid and uri now NULL.
     */
    private val __insertAdapterOfFileSystemMountPointModel: EntityInsertAdapter<FileSystemMountPointModel> =
            object : EntityInsertAdapter<FileSystemMountPointModel>() {
                override fun createQuery(): String = "INSERT OR REPLACE INTO `file_system_mount_point_model_table` (`identifier`,`storageType`,`storageVolumeUuid`,`uri`) VALUES (?,?,?,?)"

                override fun bind(statement: SQLiteStatement, entity: FileSystemMountPointModel) {
                    // identifier is the primary key and a non-null String, so it is bound with no
                    // null branch. The other three properties are nullable and are bound as SQL
                    // NULL when null.
                    statement.bindText(1, entity.identifier)
                    val _tmpStorageType: String? = entity.storageType
                    if (_tmpStorageType == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpStorageType)
                    }
                    val _tmpStorageVolumeUuid: String? = entity.storageVolumeUuid
                    if (_tmpStorageVolumeUuid == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpStorageVolumeUuid)
                    }
                    val _tmpUri: String? = entity.uri
                    if (_tmpUri == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpUri)
                    }
                }
            }


    override fun insert(fileSystemMountPointModel: FileSystemMountPointModel) {

        // false and true make this a write that runs inside a transaction.
        performBlocking(__db, false, true) { _connection -> insertBody(this, fileSystemMountPointModel, _connection) }

    }

    override fun findByIdentifierOrStorageVolumeUuid(identifier: String?,
                                                     storageVolumeUuid: String?): FileSystemMountPointModel? {
        // A row matches when its identifier or its storageVolumeUuid equals the argument. In SQL a
        // comparison with NULL is never true, so a null argument matches on the other key alone.
        val _sql: String = "SELECT * FROM file_system_mount_point_model_table WHERE identifier = ? Or storageVolumeUuid =?"
        // Read-only and outside a transaction. The query has no ORDER BY and no LIMIT, so if one
        // row matches by identifier and another by storageVolumeUuid, only the row the helper
        // steps to first is returned.
        return performBlocking(__db, true, false) { _connection -> findByIdentifierOrStorageVolumeUuidBody(_sql, identifier, storageVolumeUuid, _connection) }

    }

    /**
     * Declared with nullable elements, but findAllBody adds only non-null models; an empty table
     * gives an empty list.
     */
    override fun findAll(): List<FileSystemMountPointModel?> {
        val _sql: String = "SELECT * FROM file_system_mount_point_model_table"
        return performBlocking(__db, true, false) { _connection -> findAllBody(_sql, _connection) }

    }



    companion object {
        /**
         * Empty, since every column of this entity is text and needs no type converter.
         */
        val requiredConverters: List<KClass<*>>
            get() = emptyList()
        private fun insertBody(_this: FileSystemMountPointModelDao_Impl, fileSystemMountPointModel: FileSystemMountPointModel, _connection: SQLiteConnection) {
            _this.__insertAdapterOfFileSystemMountPointModel.insert(_connection, fileSystemMountPointModel)
        }

        private fun findByIdentifierOrStorageVolumeUuidBody(
                _query: String,
                identifier: String?,
                storageVolumeUuid: String?,
                _connection: SQLiteConnection,
        ): FileSystemMountPointModel? {
            val _stmt: SQLiteStatement = _connection.prepare(_query)
            try {
                // Placeholder 1 takes identifier and placeholder 2 takes storageVolumeUuid,
                // matching their order in the WHERE clause. Swapping them would compare each value
                // against the wrong column.
                var _argIndex: Int = 1
                if (identifier == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, identifier)
                }
                _argIndex = 2
                if (storageVolumeUuid == null) {
                    _stmt.bindNull(_argIndex)
                } else {
                    _stmt.bindText(_argIndex, storageVolumeUuid)
                }
                // Indices are resolved by column name against the SELECT * result, and a column
                // missing from the table throws before any row is read.
                val _cursorIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
                val _cursorIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
                val _cursorIndexOfStorageVolumeUuid: Int = getColumnIndexOrThrow(_stmt, "storageVolumeUuid")
                val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
                // Only the first row is read. With no match, or with both arguments null, step
                // returns false and the result is null.
                val _result: FileSystemMountPointModel?
                if (_stmt.step()) {
                    val _tmpIdentifier: String
                    _tmpIdentifier = _stmt.getText(_cursorIndexOfIdentifier)
                    // Each nullable column is checked with isNull first, so a stored NULL becomes
                    // a Kotlin null in the model.
                    val _tmpStorageType: String?
                    if (_stmt.isNull(_cursorIndexOfStorageType)) {
                        _tmpStorageType = null
                    } else {
                        _tmpStorageType = _stmt.getText(_cursorIndexOfStorageType)
                    }
                    val _tmpStorageVolumeUuid: String?
                    if (_stmt.isNull(_cursorIndexOfStorageVolumeUuid)) {
                        _tmpStorageVolumeUuid = null
                    } else {
                        _tmpStorageVolumeUuid = _stmt.getText(_cursorIndexOfStorageVolumeUuid)
                    }
                    val _tmpUri: String?
                    if (_stmt.isNull(_cursorIndexOfUri)) {
                        _tmpUri = null
                    } else {
                        _tmpUri = _stmt.getText(_cursorIndexOfUri)
                    }
                    _result = FileSystemMountPointModel(_tmpIdentifier, _tmpStorageType, _tmpStorageVolumeUuid, _tmpUri)
                } else {
                    _result = null
                }
                return _result
            } finally {
                // Runs after both the return and an exception, so the statement is always
                // released.
                _stmt.close()
            }
        }

        private fun findAllBody(_query: String, _connection: SQLiteConnection): List<FileSystemMountPointModel> {
            val _stmt: SQLiteStatement = _connection.prepare(_query)
            try {
                val _cursorIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
                val _cursorIndexOfStorageType: Int = getColumnIndexOrThrow(_stmt, "storageType")
                val _cursorIndexOfStorageVolumeUuid: Int = getColumnIndexOrThrow(_stmt, "storageVolumeUuid")
                val _cursorIndexOfUri: Int = getColumnIndexOrThrow(_stmt, "uri")
                val _result: MutableList<FileSystemMountPointModel> = mutableListOf<FileSystemMountPointModel>()
                // Steps until no rows remain, building one model per row in the same way as the
                // single-row lookup. The order is whatever SQLite returns, because the query has
                // no ORDER BY.
                while (_stmt.step()) {
                    val _item: FileSystemMountPointModel
                    val _tmpIdentifier: String
                    _tmpIdentifier = _stmt.getText(_cursorIndexOfIdentifier)
                    val _tmpStorageType: String?
                    if (_stmt.isNull(_cursorIndexOfStorageType)) {
                        _tmpStorageType = null
                    } else {
                        _tmpStorageType = _stmt.getText(_cursorIndexOfStorageType)
                    }
                    val _tmpStorageVolumeUuid: String?
                    if (_stmt.isNull(_cursorIndexOfStorageVolumeUuid)) {
                        _tmpStorageVolumeUuid = null
                    } else {
                        _tmpStorageVolumeUuid = _stmt.getText(_cursorIndexOfStorageVolumeUuid)
                    }
                    val _tmpUri: String?
                    if (_stmt.isNull(_cursorIndexOfUri)) {
                        _tmpUri = null
                    } else {
                        _tmpUri = _stmt.getText(_cursorIndexOfUri)
                    }
                    _item = FileSystemMountPointModel(_tmpIdentifier, _tmpStorageType, _tmpStorageVolumeUuid, _tmpUri)
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }
    }
}
