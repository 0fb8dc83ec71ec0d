/*
 * Stores, finds and deletes rows of remote_meta_data_model, mapping each RemoteMetadataModel to
 * and from ten columns. Inserts and deletes run through performBlocking as blocking writes inside
 * a transaction. The two lookups run read-only without one. Each public method hands off to a
 * companion run… helper that fixes the SQL, then to a …Statement helper that prepares, binds,
 * steps and closes in a finally block. Dates and JSON pass through the instance's
 * customTypeConverters, and Booleans are stored as 0/1. The bind code, the INSERT column list and
 * the two row readers must therefore agree on columns and encodings.
 */
package com.pspdfkit.viewer.database

import org.json.JSONObject
import java.util.ArrayList
import java.util.Date
import androidx.sqlite.SQLiteStatement
import androidx.room.util.getColumnIndexOrThrow
import androidx.sqlite.SQLiteConnection
import androidx.room.util.performBlocking
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress("ClassName", "UNUSED_PARAMETER")
public class RemoteMetadataModelDao_Impl(
  db: RoomDatabase
) : RemoteMetadataModelDao {
  /**
   * Database handed to performBlocking by every public method. All statements run on the
   * connection it supplies.
   */
  private val db: RoomDatabase
  init {
    this.db = db
  }

  /**
   * The converters live on the instance, and the companion readers reach them through the __dao
   * parameter. Writing and reading share this one object, so the stored date and JSON encodings
   * match on both sides.
   */
  private val customTypeConverters: CustomTypeConverters = CustomTypeConverters()

  private val insertAdapterOfRemoteMetadataModel: EntityInsertAdapter<RemoteMetadataModel> =
      object : EntityInsertAdapter<RemoteMetadataModel>() {
    // If the new row clashes with an existing one on a unique or primary key, OR REPLACE deletes
    // the old row and writes the new one, so saving the same entry again overwrites all ten
    // columns.
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `remote_meta_data_model` (`sourceIdentifier`,`id`,`name`,`parentId`,`modifiedDate`,`isFolder`,`size`,`version`,`mimeType`,`additionalData`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    // Positions 1 to 10 must match the column order in the INSERT above. Every nullable field
    // becomes SQL NULL when it, or its converted form, is null.
    override fun bind(statement: SQLiteStatement, entity: RemoteMetadataModel) {
      statement.bindText(1, entity.sourceIdentifier)
      statement.bindText(2, entity.id)
      val _tmpName: String? = entity.name
      if (_tmpName == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpName)
      }
      val _tmpParentId: String? = entity.parentId
      if (_tmpParentId == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpParentId)
      }
      val _tmpModifiedDate: Date? = entity.modifiedDate
      // The Date is stored as a Long from dateToTimestamp. A null result is bound as NULL.
      val _tmp: Long? = customTypeConverters.dateToTimestamp(_tmpModifiedDate)
      if (_tmp == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmp)
      }
      val _tmpIsFolder: Boolean? = entity.isFolder
      // true becomes 1, false becomes 0 and null stays null. The reader turns any nonzero value
      // back into true.
      val _tmp_1: Int? = _tmpIsFolder?.let({ if (it) 1 else 0 })
      if (_tmp_1 == null) {
        statement.bindNull(6)
      } else {
        statement.bindLong(6, _tmp_1.toLong())
      }
      val _tmpSize: Long? = entity.size
      if (_tmpSize == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, _tmpSize)
      }
      val _tmpVersion: String? = entity.version
      if (_tmpVersion == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpVersion)
      }
      val _tmpMimeType: String? = entity.mimeType
      if (_tmpMimeType == null) {
        statement.bindNull(9)
      } else {
        statement.bindText(9, _tmpMimeType)
      }
      val _tmpAdditionalData: JSONObject? = entity.additionalData
      // The JSON object is stored as text from jsonObjectToString. If the converter returns null,
      // the column is bound as NULL.
      val _tmp_2: String? = customTypeConverters.jsonObjectToString(_tmpAdditionalData)
      if (_tmp_2 == null) {
        statement.bindNull(10)
      } else {
        statement.bindText(10, _tmp_2)
      }
    }
  }


  /**
   * Runs as a blocking write transaction. The row is replaced, not duplicated, when it clashes
   * with an existing key.
   */
  public override fun insert(remoteMetadataModel: RemoteMetadataModel): Unit =
      performBlocking(db, false, true) { _connection ->
        runInsert(_connection, this, remoteMetadataModel)
      }


  public override
      /**
       * The true/false arguments open a read-only connection with no transaction. The result is a
       * fresh list, empty when nothing matches.
       */
      fun findAllWithJoinBySourceIdentifierAndId(sourceIdentifier: String, id: String):
      List<RemoteMetadataModel> = performBlocking(db, true, false) { _connection ->
        runFindAllWithJoinBySourceIdentifierAndId(_connection, sourceIdentifier, id, this)
      }


  public override
      /**
       * Read-only lookup that returns null when no row has this sourceIdentifier and id.
       */
      fun findBySourceIdentifierAndId(sourceIdentifier: String, id: String):
      RemoteMetadataModel? = performBlocking(db, true, false) { _connection ->
        runFindBySourceIdentifierAndId(_connection, sourceIdentifier, id, this)
      }


  /**
   * Deletes every metadata row of the source. It does not touch remote_folder_model, so folder
   * links must be removed separately through that table's DAO.
   */
  public override fun deleteBySourceIdentifier(sourceIdentifier: String): Unit =
      performBlocking(db, false, true) { _connection ->
        runDeleteBySourceIdentifier(_connection, sourceIdentifier)
      }


  /**
   * Deletes at most the rows that match both values. Matching nothing is not an error.
   */
  public override fun deleteBySourceIdentifierAndId(sourceIdentifier: String, id: String): Unit =
      performBlocking(db, false, true) { _connection ->
        runDeleteBySourceIdentifierAndId(_connection, sourceIdentifier, id)
      }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Because of the INNER JOIN, a metadata row comes back only if remote_folder_model holds a row
     * with the same sourceIdentifier and id whose parentId is the given folder id. Otherwise the
     * list is empty.
     */
    private
        fun runFindAllWithJoinBySourceIdentifierAndId(_connection: SQLiteConnection, sourceIdentifier: String, id: String, __dao: RemoteMetadataModelDao_Impl):
        List<RemoteMetadataModel> =
        findAllWithJoinStatement("SELECT * FROM remote_meta_data_model INNER JOIN remote_folder_model ON remote_folder_model.sourceIdentifier = remote_meta_data_model.sourceIdentifier AND remote_folder_model.id = remote_meta_data_model.id  WHERE remote_meta_data_model.sourceIdentifier = ? AND  remote_folder_model.parentId = ?",
        sourceIdentifier, id, __dao, _connection)

    /**
     * The query may match more than one row, but the statement helper reads only the first one.
     */
    private fun runFindBySourceIdentifierAndId(_connection: SQLiteConnection, sourceIdentifier: String, id: String, __dao: RemoteMetadataModelDao_Impl):
        RemoteMetadataModel? =
        findBySourceIdentifierAndIdStatement("SELECT * FROM remote_meta_data_model WHERE sourceIdentifier = ? AND  id = ? ",
        sourceIdentifier, id, __dao, _connection)

    private fun runInsert(
      _connection: SQLiteConnection,
      __dao: RemoteMetadataModelDao_Impl,
      remoteMetadataModel: RemoteMetadataModel
    ) =
        insertStatement(__dao, remoteMetadataModel, _connection)

    private fun runDeleteBySourceIdentifier(_connection: SQLiteConnection, sourceIdentifier: String) =
        deleteBySourceIdentifierStatement("DELETE FROM remote_meta_data_model WHERE sourceIdentifier = ?",
        sourceIdentifier, _connection)

    private fun runDeleteBySourceIdentifierAndId(
      _connection: SQLiteConnection,
      sourceIdentifier: String,
      id: String
    ) =
        deleteBySourceIdentifierAndIdStatement("DELETE FROM remote_meta_data_model WHERE sourceIdentifier = ? And id =?",
        sourceIdentifier, id, _connection)

    private fun
        /**
         * The second bound argument fills the parentId placeholder of the join, even though the
         * parameter is named id.
         */
        findAllWithJoinStatement(_sql: String, sourceIdentifier: String, id: String, __dao: RemoteMetadataModelDao_Impl, _connection: SQLiteConnection):
        List<RemoteMetadataModel> {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sourceIdentifier)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        // Column indices are looked up once by name before stepping and reused for every row. A
        // missing column throws here, before any row is read.
        val _columnIndexOfSourceIdentifier: Int = getColumnIndexOrThrow(_stmt, "sourceIdentifier")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _columnIndexOfIsFolder: Int = getColumnIndexOrThrow(_stmt, "isFolder")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfAdditionalData: Int = getColumnIndexOrThrow(_stmt, "additionalData")
        val _result: MutableList<RemoteMetadataModel> = ArrayList<RemoteMetadataModel>()
        // Each step moves to the next joined row. The loop ends when step returns false, so no
        // match leaves the list empty.
        while (_stmt.step()) {
          val _item: RemoteMetadataModel
          val _tmpSourceIdentifier: String
          // sourceIdentifier and id are read without a null check, so the non-null constructor
          // parameters depend on these columns never holding NULL.
          _tmpSourceIdentifier = _stmt.getText(_columnIndexOfSourceIdentifier)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpParentId: String?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getText(_columnIndexOfParentId)
          }
          val _tmpModifiedDate: Long?
          if (_stmt.isNull(_columnIndexOfModifiedDate)) {
            _tmpModifiedDate = null
          } else {
            _tmpModifiedDate = _stmt.getLong(_columnIndexOfModifiedDate)
          }
          // The nullable Long goes back through the same converter family used on insert to
          // rebuild the Date.
          val _tmp: Date? = __dao.customTypeConverters.fromTimestamp(_tmpModifiedDate)
          val _tmpIsFolder: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsFolder)) {
            _tmp_1 = null
          } else {
            // The 0/1 flag is read as a Long and narrowed to Int before it is compared with 0.
            _tmp_1 = _stmt.getLong(_columnIndexOfIsFolder).toInt()
          }
          // For example, a stored 1 becomes true, 0 becomes false, and NULL stays null.
          _tmpIsFolder = _tmp_1?.let({ it != 0 })
          val _tmpSize: Long?
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null
          } else {
            _tmpSize = _stmt.getLong(_columnIndexOfSize)
          }
          val _tmpVersion: String?
          if (_stmt.isNull(_columnIndexOfVersion)) {
            _tmpVersion = null
          } else {
            _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          }
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpAdditionalData: String?
          if (_stmt.isNull(_columnIndexOfAdditionalData)) {
            _tmpAdditionalData = null
          } else {
            _tmpAdditionalData = _stmt.getText(_columnIndexOfAdditionalData)
          }
          // The text read above goes back through stringToJsonObject, pairing with
          // jsonObjectToString in the insert adapter.
          val _tmp_2: JSONObject? =
              __dao.customTypeConverters.stringToJsonObject(_tmpAdditionalData)
          // Arguments follow the column order of the INSERT. A wrong order swaps fields of the
          // same type silently, such as name and parentId.
          _item = RemoteMetadataModel(_tmpSourceIdentifier, _tmpId, _tmpName, _tmpParentId, _tmp,
              _tmpIsFolder, _tmpSize, _tmpVersion, _tmpMimeType, _tmp_2)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    private fun
        /**
         * Returns the first matching row or null. Extra matches are never stepped to.
         */
        findBySourceIdentifierAndIdStatement(_sql: String, sourceIdentifier: String, id: String, __dao: RemoteMetadataModelDao_Impl, _connection: SQLiteConnection):
        RemoteMetadataModel? {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sourceIdentifier)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfSourceIdentifier: Int = getColumnIndexOrThrow(_stmt, "sourceIdentifier")
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parentId")
        val _columnIndexOfModifiedDate: Int = getColumnIndexOrThrow(_stmt, "modifiedDate")
        val _columnIndexOfIsFolder: Int = getColumnIndexOrThrow(_stmt, "isFolder")
        val _columnIndexOfSize: Int = getColumnIndexOrThrow(_stmt, "size")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfMimeType: Int = getColumnIndexOrThrow(_stmt, "mimeType")
        val _columnIndexOfAdditionalData: Int = getColumnIndexOrThrow(_stmt, "additionalData")
        // One step decides the result: true means a row is positioned to read, false means no
        // match and the method returns null.
        val _result: RemoteMetadataModel? = if (_stmt.step()) {
          val _tmpSourceIdentifier: String
          _tmpSourceIdentifier = _stmt.getText(_columnIndexOfSourceIdentifier)
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String?
          if (_stmt.isNull(_columnIndexOfName)) {
            _tmpName = null
          } else {
            _tmpName = _stmt.getText(_columnIndexOfName)
          }
          val _tmpParentId: String?
          if (_stmt.isNull(_columnIndexOfParentId)) {
            _tmpParentId = null
          } else {
            _tmpParentId = _stmt.getText(_columnIndexOfParentId)
          }
          val _tmpModifiedDate: Long?
          if (_stmt.isNull(_columnIndexOfModifiedDate)) {
            _tmpModifiedDate = null
          } else {
            _tmpModifiedDate = _stmt.getLong(_columnIndexOfModifiedDate)
          }
          val _tmp: Date? = __dao.customTypeConverters.fromTimestamp(_tmpModifiedDate)
          val _tmpIsFolder: Boolean?
          val _tmp_1: Int?
          if (_stmt.isNull(_columnIndexOfIsFolder)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getLong(_columnIndexOfIsFolder).toInt()
          }
          // Same nonzero-is-true decoding as in the list reader: NULL gives null, 0 gives false,
          // and any other value gives true.
          _tmpIsFolder = _tmp_1?.let({ it != 0 })
          val _tmpSize: Long?
          if (_stmt.isNull(_columnIndexOfSize)) {
            _tmpSize = null
          } else {
            _tmpSize = _stmt.getLong(_columnIndexOfSize)
          }
          val _tmpVersion: String?
          if (_stmt.isNull(_columnIndexOfVersion)) {
            _tmpVersion = null
          } else {
            _tmpVersion = _stmt.getText(_columnIndexOfVersion)
          }
          val _tmpMimeType: String?
          if (_stmt.isNull(_columnIndexOfMimeType)) {
            _tmpMimeType = null
          } else {
            _tmpMimeType = _stmt.getText(_columnIndexOfMimeType)
          }
          val _tmpAdditionalData: String?
          if (_stmt.isNull(_columnIndexOfAdditionalData)) {
            _tmpAdditionalData = null
          } else {
            _tmpAdditionalData = _stmt.getText(_columnIndexOfAdditionalData)
          }
          val _tmp_2: JSONObject? =
              __dao.customTypeConverters.stringToJsonObject(_tmpAdditionalData)
          // Built in the same argument order as in the list reader, so a column change needs the
          // same edit in both readers and in bind.
          RemoteMetadataModel(_tmpSourceIdentifier, _tmpId, _tmpName, _tmpParentId, _tmp, _tmpIsFolder,
              _tmpSize, _tmpVersion, _tmpMimeType, _tmp_2)
        } else {
          null
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Goes through the instance's adapter so the same INSERT OR REPLACE text and bind order apply
     * to every insert.
     */
    private fun insertStatement(
      __dao: RemoteMetadataModelDao_Impl,
      remoteMetadataModel: RemoteMetadataModel,
      _connection: SQLiteConnection
    ): Unit = __dao.insertAdapterOfRemoteMetadataModel.insert(_connection, remoteMetadataModel)

    /**
     * The finally block closes the statement whether or not binding or step throws.
     */
    private fun deleteBySourceIdentifierStatement(
      _sql: String,
      sourceIdentifier: String,
      _connection: SQLiteConnection
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sourceIdentifier)
        // A single step runs the DELETE. Its Boolean result is ignored, so no count of removed
        // rows is available.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun deleteBySourceIdentifierAndIdStatement(
      _sql: String,
      sourceIdentifier: String,
      id: String,
      _connection: SQLiteConnection
    ) {
      // Binds sourceIdentifier at index 1 and id at index 2, matching the placeholder order in the
      // SQL.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sourceIdentifier)
        _argIndex = 2
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
