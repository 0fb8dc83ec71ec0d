/*
 * Stores and looks up upload state rows in the remote_upload_state_model table through Room. The
 * insert adapter is built once in init and binds its three columns in the same order as its INSERT
 * OR REPLACE statement, so a row that conflicts on a unique key is replaced instead of raising an
 * error. Lookups run a read-only blocking call, bind both arguments, and map at most one row back
 * into a RemoteUploadStateModel.
 */
package com.pspdfkit.viewer.database

import kotlin.reflect.KClass
import androidx.room.RoomDatabase
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking

internal class RemoteUploadStateModelDao_Impl(
    __db: RoomDatabase
) :
    RemoteUploadStateModelDao {
    private val __db: RoomDatabase

    /**
     * Created once in init and reused by every insert call.
     */
    private val __insertAdapterOfRemoteUploadStateModel: EntityInsertAdapter<RemoteUploadStateModel>
    init {
        this.__db = __db
        this.__insertAdapterOfRemoteUploadStateModel = object :
            EntityInsertAdapter<RemoteUploadStateModel>() {
            public override fun createQuery(): String =
                "INSERT OR REPLACE INTO `remote_upload_state_model` (`sourceIdentifier`,`id`,`uploadedVersion`) VALUES (?,?,?)"

            // Positions 1 to 3 match the column list in createQuery; a null uploadedVersion is
            // stored as SQL NULL rather than as text.
            public override fun bind(statement: SQLiteStatement, value: RemoteUploadStateModel) {
                statement.bindText(1, value.sourceIdentifier)
                statement.bindText(2, value.id)
                val _tmpUploadedVersion: String? = value.uploadedVersion
                if (_tmpUploadedVersion == null) {
                    statement.bindNull(3)
                } else {
                    statement.bindText(3, _tmpUploadedVersion)
                }
            }
        }
    }

    public override fun insert(model: RemoteUploadStateModel) {
        // The flags make this a writable call inside a transaction, and it blocks the calling
        // thread until the write finishes.
        performBlocking(__db, false, true, { _connection ->
            __insertAdapterOfRemoteUploadStateModel.insert(_connection, model)
        })
    }

    public override fun findBySourceIdentifierAndId(sourceId: String, id: String): RemoteUploadStateModel? {
        // The flags make this a read-only call without a transaction, and it blocks the calling
        // thread until the row is read.
        return performBlocking(__db, true, false, { _connection ->
            val _sql: String =
                "SELECT * FROM remote_upload_state_model WHERE sourceIdentifier = ? AND  id = ? "
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, sourceId)
                _argIndex = 2
                _stmt.bindText(_argIndex, id)
                // Column indexes are looked up by name, so the mapping does not depend on the
                // column order that SELECT * returns; a missing column throws.
                val _columnIndexOfSourceIdentifier: Int = getColumnIndexOrThrow(_stmt, "sourceIdentifier")
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUploadedVersion: Int = getColumnIndexOrThrow(_stmt, "uploadedVersion")
                val _result: RemoteUploadStateModel?
                if (_stmt.step()) {
                    val _tmpSourceIdentifier: String
                    _tmpSourceIdentifier = _stmt.getText(_columnIndexOfSourceIdentifier)
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpUploadedVersion: String?
                    if (_stmt.isNull(_columnIndexOfUploadedVersion)) {
                        _tmpUploadedVersion = null
                    } else {
                        _tmpUploadedVersion = _stmt.getText(_columnIndexOfUploadedVersion)
                    }
                    _result = RemoteUploadStateModel(
                        _tmpSourceIdentifier,
                        _tmpId,
                        _tmpUploadedVersion
                    )
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        })
    }

    companion object {
        /**
         * The list is empty because all three columns are plain text and need no type converters.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
