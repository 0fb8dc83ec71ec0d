/*
 * Implements the connection-model DAO on a Room database, running each SQL statement through
 * performBlocking on a connection lent for that one call. Insert, update and delete by entity go
 * through three adapter fields. Each adapter holds its SQL text and binds the entity's properties
 * to the placeholders. deleteAll, deleteByIdentifier, findByIdentifier and getAll instead prepare
 * their own statements in companion helpers, which bind, step and close them in a finally block.
 * Each public method only picks read or write mode and passes its arguments on, and the class
 * holds nothing but the database and the adapters, so calls need no particular order.
 */
package com.pspdfkit.viewer.database

import kotlin.reflect.KClass
import androidx.sqlite.SQLiteStatement
import androidx.sqlite.SQLiteConnection
import androidx.room.RoomDatabase
import androidx.room.util.performBlocking
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.util.getColumnIndexOrThrow

@Suppress("UNCHECKED_CAST")
class FileSystemConnectionModelDao_Impl(
        private val __db: RoomDatabase,
) : FileSystemConnectionModelDao {

    /**
     * Binds the four properties to placeholders 1 to 4 in the order of the column list, and a null
     * nullable property is bound as SQL NULL rather than as text. OR ABORT makes a constraint
     * violation, such as a duplicate value in a unique column, abort the statement and raise an
     * error instead of replacing the existing row.
     */
    private val __insertAdapterOfFileSystemConnectionModel: EntityInsertAdapter<FileSystemConnectionModel> =
            object : EntityInsertAdapter<FileSystemConnectionModel>() {
                override fun createQuery(): String = "INSERT OR ABORT INTO `file_system_connection_model_table` (`identifier`,`name`,`fileSystemProviderIdentifier`,`encodedConnectionParameters`) VALUES (?,?,?,?)"

                override fun bind(statement: SQLiteStatement, entity: FileSystemConnectionModel) {
                    // bindText takes a non-null String, so identifier needs no null branch, unlike
                    // the three properties below.
                    statement.bindText(1, entity.identifier)
                    val _tmpName: String? = entity.name
                    if (_tmpName == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpName)
                    }
                    val _tmpFileSystemProviderIdentifier: String? = entity.fileSystemProviderIdentifier
                    if (_tmpFileSystemProviderIdentifier == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpFileSystemProviderIdentifier)
                    }
                    val _tmpEncodedConnectionParameters: String? = entity.encodedConnectionParameters
                    if (_tmpEncodedConnectionParameters == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpEncodedConnectionParameters)
                    }
                }
            }

    /**
     * Deletes by identifier alone, so the other three properties of the passed entity are ignored
     * and a model with outdated name or parameters still removes the matching row. If no row has
     * that identifier, nothing is removed and no error is raised.
     */
    private val __deleteAdapterOfFileSystemConnectionModel: EntityDeleteOrUpdateAdapter<FileSystemConnectionModel> =
            object : EntityDeleteOrUpdateAdapter<FileSystemConnectionModel>() {
                override fun createQuery(): String = "DELETE FROM `file_system_connection_model_table` WHERE `identifier` = ?"

                override fun bind(statement: SQLiteStatement, entity: FileSystemConnectionModel) {
                    statement.bindText(1, entity.identifier)
                }
            }

    /**
     * Rewrites all four columns of the row whose identifier equals the entity's, and an entity
     * whose identifier has no row changes nothing. OR ABORT makes a constraint violation fail the
     * statement rather than be resolved by SQLite.
     */
    private val __updateAdapterOfFileSystemConnectionModel: EntityDeleteOrUpdateAdapter<FileSystemConnectionModel> =
            object : EntityDeleteOrUpdateAdapter<FileSystemConnectionModel>() {
                override fun createQuery(): String = "UPDATE OR ABORT `file_system_connection_model_table` SET `identifier` = ?,`name` = ?,`fileSystemProviderIdentifier` = ?,`encodedConnectionParameters` = ? WHERE `identifier` = ?"

                override fun bind(statement: SQLiteStatement, entity: FileSystemConnectionModel) {
                    statement.bindText(1, entity.identifier)
                    val _tmpName: String? = entity.name
                    if (_tmpName == null) {
                        statement.bindNull(2)
                    } else {
                        statement.bindText(2, _tmpName)
                    }
                    val _tmpFileSystemProviderIdentifier: String? = entity.fileSystemProviderIdentifier
                    if (_tmpFileSystemProviderIdentifier == null) {
                        statement.bindNull(3)
                    } else {
                        statement.bindText(3, _tmpFileSystemProviderIdentifier)
                    }
                    val _tmpEncodedConnectionParameters: String? = entity.encodedConnectionParameters
                    if (_tmpEncodedConnectionParameters == null) {
                        statement.bindNull(4)
                    } else {
                        statement.bindText(4, _tmpEncodedConnectionParameters)
                    }
                    // The WHERE key is the same value as placeholder 1, so the identifier is
                    // written back unchanged: for identifier "c1" the statement becomes SET
                    // identifier = 'c1', ... WHERE identifier = 'c1'. Changing a row's identifier
                    // therefore cannot be done through update.
                    statement.bindText(5, entity.identifier)
                }
            }


    override fun insert(fileSystemConnectionModel: FileSystemConnectionModel) {

        // false marks the call as not read-only and true runs the block inside a transaction, so a
        // failing statement does not leave a partial write.
        performBlocking(__db, false, true) { _connection -> insertBody(this, fileSystemConnectionModel, _connection) }

    }

    override fun update(fileSystemConnectionModel: FileSystemConnectionModel) {

        performBlocking(__db, false, true) { _connection -> updateBody(this, fileSystemConnectionModel, _connection) }

    }

    override fun delete(fileSystemConnectionModel: FileSystemConnectionModel) {

        performBlocking(__db, false, true) { _connection -> deleteBody(this, fileSystemConnectionModel, _connection) }

    }

    /**
     * Has no WHERE clause, so every row is removed; on an empty table it does nothing and raises
     * no error.
     */
    override fun deleteAll() {
        val _sql: String = "DELETE FROM file_system_connection_model_table"
        performBlocking(__db, false, true) { _connection -> deleteAllBody(_sql, _connection) }

    }

    override fun deleteByIdentifier(identifier: String) {
        val _sql: String = "DELETE FROM file_system_connection_model_table WHERE identifier = ?"
        performBlocking(__db, false, true) { _connection -> deleteByIdentifierBody(_sql, identifier, _connection) }

    }

    override fun findByIdentifier(identifier: String): FileSystemConnectionModel? {
        val _sql: String = "SELECT * FROM file_system_connection_model_table WHERE identifier = ?"
        // Read path: read-only and outside a transaction, the opposite flags to the write methods
        // above.
        return performBlocking(__db, true, false) { _connection -> findByIdentifierBody(_sql, identifier, _connection) }

    }

    /**
     * Declared with nullable elements, but getAllBody only adds non-null models; an empty table
     * yields an empty list, not null.
     */
    override fun getAll(): List<FileSystemConnectionModel?> {
        val _sql: String = "SELECT * FROM file_system_connection_model_table"
        return performBlocking(__db, true, false) { _connection -> getAllBody(_sql, _connection) }

    }



    companion object {
        /**
         * Empty, since every column here is bound and read as text and needs no type converter
         * class.
         */
        val requiredConverters: List<KClass<*>>
            get() = emptyList()
        private fun insertBody(_this: FileSystemConnectionModelDao_Impl, fileSystemConnectionModel: FileSystemConnectionModel, _connection: SQLiteConnection) {
            _this.__insertAdapterOfFileSystemConnectionModel.insert(_connection, fileSystemConnectionModel)
        }

        private fun updateBody(_this: FileSystemConnectionModelDao_Impl, fileSystemConnectionModel: FileSystemConnectionModel, _connection: SQLiteConnection) {
            _this.__updateAdapterOfFileSystemConnectionModel.handle(_connection, fileSystemConnectionModel)
        }

        private fun deleteBody(_this: FileSystemConnectionModelDao_Impl, fileSystemConnectionModel: FileSystemConnectionModel, _connection: SQLiteConnection) {
            _this.__deleteAdapterOfFileSystemConnectionModel.handle(_connection, fileSystemConnectionModel)
        }

        /**
         * A DELETE yields no result rows, so a single step runs it to completion.
         */
        private fun deleteAllBody(_query: String, _connection: SQLiteConnection) {
            val _stmt: SQLiteStatement = _connection.prepare(_query)
            try {
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun deleteByIdentifierBody(_query: String, identifier: String, _connection: SQLiteConnection) {
            val _stmt: SQLiteStatement = _connection.prepare(_query)
            try {
                // Placeholders are 1-based, and index 1 is the only ? in the query.
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, identifier)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        private fun findByIdentifierBody(_query: String, identifier: String, _connection: SQLiteConnection): FileSystemConnectionModel? {
            val _stmt: SQLiteStatement = _connection.prepare(_query)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, identifier)
                // Positions are looked up by column name because SELECT * returns the columns in
                // table order. A column missing from the table throws here, before any row is
                // read.
                val _cursorIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfFileSystemProviderIdentifier: Int = getColumnIndexOrThrow(_stmt, "fileSystemProviderIdentifier")
                val _cursorIndexOfEncodedConnectionParameters: Int = getColumnIndexOrThrow(_stmt, "encodedConnectionParameters")
                // Only the first row is read. If the identifier matches no row, step returns false
                // and the method returns null.
                val _result: FileSystemConnectionModel?
                if (_stmt.step()) {
                    val _tmpIdentifier: String
                    _tmpIdentifier = _stmt.getText(_cursorIndexOfIdentifier)
                    // Each nullable column is checked with isNull first, so a stored NULL maps to
                    // a Kotlin null instead of being read as text.
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpFileSystemProviderIdentifier: String?
                    if (_stmt.isNull(_cursorIndexOfFileSystemProviderIdentifier)) {
                        _tmpFileSystemProviderIdentifier = null
                    } else {
                        _tmpFileSystemProviderIdentifier = _stmt.getText(_cursorIndexOfFileSystemProviderIdentifier)
                    }
                    val _tmpEncodedConnectionParameters: String?
                    if (_stmt.isNull(_cursorIndexOfEncodedConnectionParameters)) {
                        _tmpEncodedConnectionParameters = null
                    } else {
                        _tmpEncodedConnectionParameters = _stmt.getText(_cursorIndexOfEncodedConnectionParameters)
                    }
                    _result = FileSystemConnectionModel(_tmpIdentifier, _tmpName, _tmpFileSystemProviderIdentifier, _tmpEncodedConnectionParameters)
                } else {
                    _result = null
                }
                return _result
            } finally {
                // Runs on both the return and an exception, so the prepared statement is released
                // either way.
                _stmt.close()
            }
        }

        private fun getAllBody(_query: String, _connection: SQLiteConnection): List<FileSystemConnectionModel> {
            val _stmt: SQLiteStatement = _connection.prepare(_query)
            try {
                val _cursorIndexOfIdentifier: Int = getColumnIndexOrThrow(_stmt, "identifier")
                val _cursorIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _cursorIndexOfFileSystemProviderIdentifier: Int = getColumnIndexOrThrow(_stmt, "fileSystemProviderIdentifier")
                val _cursorIndexOfEncodedConnectionParameters: Int = getColumnIndexOrThrow(_stmt, "encodedConnectionParameters")
                val _result: MutableList<FileSystemConnectionModel> = mutableListOf<FileSystemConnectionModel>()
                // Each step moves to the next row until it returns false, and every row is mapped
                // as in findByIdentifierBody. With no ORDER BY, the list follows whatever order
                // SQLite returns.
                while (_stmt.step()) {
                    val _item: FileSystemConnectionModel
                    val _tmpIdentifier: String
                    _tmpIdentifier = _stmt.getText(_cursorIndexOfIdentifier)
                    val _tmpName: String?
                    if (_stmt.isNull(_cursorIndexOfName)) {
                        _tmpName = null
                    } else {
                        _tmpName = _stmt.getText(_cursorIndexOfName)
                    }
                    val _tmpFileSystemProviderIdentifier: String?
                    if (_stmt.isNull(_cursorIndexOfFileSystemProviderIdentifier)) {
                        _tmpFileSystemProviderIdentifier = null
                    } else {
                        _tmpFileSystemProviderIdentifier = _stmt.getText(_cursorIndexOfFileSystemProviderIdentifier)
                    }
                    val _tmpEncodedConnectionParameters: String?
                    if (_stmt.isNull(_cursorIndexOfEncodedConnectionParameters)) {
                        _tmpEncodedConnectionParameters = null
                    } else {
                        _tmpEncodedConnectionParameters = _stmt.getText(_cursorIndexOfEncodedConnectionParameters)
                    }
                    _item = FileSystemConnectionModel(_tmpIdentifier, _tmpName, _tmpFileSystemProviderIdentifier, _tmpEncodedConnectionParameters)
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }
    }
}
