/*
 * Runs SQL against document_model_table to store, look up, list and clear document rows, mapping
 * each row to a DocumentModel and back. Three statement adapters, built once in init, bind an
 * entity's fields for insert, delete and update. Each query prepares its own statement per call
 * and closes it in finally. Reads go through performBlocking as read-only without a transaction,
 * while writes run on a writable connection inside one. The Instant lastOpened passes through
 * CustomTypeConverters in both directions, and both findAll variants skip rows whose lastOpened is
 * 0 or NULL, so updateLastOpened empties those lists without deleting any row.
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

class DocumentModelDao_Impl(private val __db: RoomDatabase) : DocumentModelDao {
  /**
   * With INSERT OR REPLACE, a row that conflicts on a unique or primary key is removed and the new
   * one written, instead of the insert failing.
   */
  private val __insertAdapterOfDocumentModel: EntityInsertAdapter<DocumentModel>

  private val __deleteAdapterOfDocumentModel: EntityDeleteOrUpdateAdapter<DocumentModel>

  private val __updateAdapterOfDocumentModel: EntityDeleteOrUpdateAdapter<DocumentModel>

  /**
   * One converter instance is shared by all three adapters and every query to turn lastOpened into
   * a column value and back.
   */
  private val __customTypeConverters: CustomTypeConverters = CustomTypeConverters()

  init {
    this.__insertAdapterOfDocumentModel = object : EntityInsertAdapter<DocumentModel>() {
      public override fun createQuery(): String {
        return "INSERT OR REPLACE INTO `document_model_table` (`uid`,`encodedResourceIdentifier`,`lastOpened`) VALUES (?,?,?)"
      }

      // Parameters are 1-based and follow the column order in createQuery; a null
      // encodedResourceIdentifier, or a null result from the converter, is bound as SQL NULL
      // instead of text or a number.
      public override fun bind(statement: SQLiteStatement, entity: DocumentModel) {
        statement.bindText(1, entity.uid)
        val _tmpEncodedResourceIdentifier: String? = entity.encodedResourceIdentifier
        if (_tmpEncodedResourceIdentifier == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEncodedResourceIdentifier)
        }
        val _tmp: Long? = __customTypeConverters.instantToLong(entity.lastOpened)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp)
        }
      }
    }
    this.__deleteAdapterOfDocumentModel = object : EntityDeleteOrUpdateAdapter<DocumentModel>() {
      public override fun createQuery(): String {
        return "DELETE FROM `document_model_table` WHERE `uid` = ?"
      }

      // Only uid selects the row, so the other fields of the passed entity have no effect on which
      // row is deleted.
      public override fun bind(statement: SQLiteStatement, entity: DocumentModel) {
        statement.bindText(1, entity.uid)
      }
    }
    this.__updateAdapterOfDocumentModel = object : EntityDeleteOrUpdateAdapter<DocumentModel>() {
      public override fun createQuery(): String {
        return "UPDATE OR REPLACE `document_model_table` SET `uid` = ?,`encodedResourceIdentifier` = ?,`lastOpened` = ? WHERE `uid` = ?"
      }

      // uid is bound twice from the same entity value, at 1 for SET and at 4 for WHERE, so an
      // update rewrites the row with that uid and cannot rename it; if no row has that uid,
      // nothing changes.
      public override fun bind(statement: SQLiteStatement, entity: DocumentModel) {
        statement.bindText(1, entity.uid)
        val _tmpEncodedResourceIdentifier: String? = entity.encodedResourceIdentifier
        if (_tmpEncodedResourceIdentifier == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpEncodedResourceIdentifier)
        }
        val _tmp: Long? = __customTypeConverters.instantToLong(entity.lastOpened)
        if (_tmp == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmp)
        }
        statement.bindText(4, entity.uid)
      }
    }
  }

  public override fun findByUid(uid: String): DocumentModel? {
    val _sql: String = "SELECT * FROM document_model_table WHERE uid = ?"
    // Runs the block on a read-only connection without a transaction and returns the block's value
    // as the result.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, uid)
        // SELECT * leaves column order to the table schema, so each column is found by name, and a
        // missing column throws.
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfEncodedResourceIdentifier: Int = getColumnIndexOrThrow(_stmt,
            "encodedResourceIdentifier")
        val _columnIndexOfLastOpened: Int = getColumnIndexOrThrow(_stmt, "lastOpened")
        val _result: DocumentModel?
        if (_stmt.step()) {
          val _tmpUid: String
          _tmpUid = _stmt.getText(_columnIndexOfUid)
          val _tmpEncodedResourceIdentifier: String?
          if (_stmt.isNull(_columnIndexOfEncodedResourceIdentifier)) {
            _tmpEncodedResourceIdentifier = null
          } else {
            _tmpEncodedResourceIdentifier = _stmt.getText(_columnIndexOfEncodedResourceIdentifier)
          }
          // lastOpened is not a constructor parameter, so it is assigned after construction, and a
          // NULL column reaches the converter as null.
          _result = DocumentModel(_tmpUid, _tmpEncodedResourceIdentifier)
          val _tmpLastOpened: Long?
          if (_stmt.isNull(_columnIndexOfLastOpened)) {
            _tmpLastOpened = null
          } else {
            _tmpLastOpened = _stmt.getLong(_columnIndexOfLastOpened)
          }
          _result.lastOpened = __customTypeConverters.longToInstant(_tmpLastOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when a column lookup or read
        // throws.
        _stmt.close()
      }
    }
  }

  public override fun findByEncodedResourceIdentifier(encodedResourceIdentifier: String):
      DocumentModel? {
    // Several rows can share this identifier (getCount can exceed 1), but only the first row
    // returned is used, and with no ORDER BY that row is not fixed.
    val _sql: String = "SELECT * FROM document_model_table WHERE encodedResourceIdentifier = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, encodedResourceIdentifier)
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfEncodedResourceIdentifier: Int = getColumnIndexOrThrow(_stmt,
            "encodedResourceIdentifier")
        val _columnIndexOfLastOpened: Int = getColumnIndexOrThrow(_stmt, "lastOpened")
        val _result: DocumentModel?
        if (_stmt.step()) {
          val _tmpUid: String
          _tmpUid = _stmt.getText(_columnIndexOfUid)
          val _tmpEncodedResourceIdentifier: String?
          if (_stmt.isNull(_columnIndexOfEncodedResourceIdentifier)) {
            _tmpEncodedResourceIdentifier = null
          } else {
            _tmpEncodedResourceIdentifier = _stmt.getText(_columnIndexOfEncodedResourceIdentifier)
          }
          _result = DocumentModel(_tmpUid, _tmpEncodedResourceIdentifier)
          val _tmpLastOpened: Long?
          if (_stmt.isNull(_columnIndexOfLastOpened)) {
            _tmpLastOpened = null
          } else {
            _tmpLastOpened = _stmt.getLong(_columnIndexOfLastOpened)
          }
          _result.lastOpened = __customTypeConverters.longToInstant(_tmpLastOpened)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findAll(): List<DocumentModel> {
    // In SQL, NULL != 0 is unknown, so rows with a NULL lastOpened are dropped along with rows
    // holding the 0 written by updateLastOpened; the rest are sorted by the stored Long value,
    // largest first.
    val _sql: String = "SELECT * FROM document_model_table WHERE lastOpened != 0 order by lastOpened desc"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfEncodedResourceIdentifier: Int = getColumnIndexOrThrow(_stmt,
            "encodedResourceIdentifier")
        val _columnIndexOfLastOpened: Int = getColumnIndexOrThrow(_stmt, "lastOpened")
        val _result: MutableList<DocumentModel> = ArrayList<DocumentModel>()
        // One DocumentModel is built per row; no matching rows gives an empty list, never null.
        while (_stmt.step()) {
          val _item: DocumentModel
          val _tmpUid: String
          _tmpUid = _stmt.getText(_columnIndexOfUid)
          val _tmpEncodedResourceIdentifier: String?
          if (_stmt.isNull(_columnIndexOfEncodedResourceIdentifier)) {
            _tmpEncodedResourceIdentifier = null
          } else {
            _tmpEncodedResourceIdentifier = _stmt.getText(_columnIndexOfEncodedResourceIdentifier)
          }
          _item = DocumentModel(_tmpUid, _tmpEncodedResourceIdentifier)
          val _tmpLastOpened: Long?
          if (_stmt.isNull(_columnIndexOfLastOpened)) {
            _tmpLastOpened = null
          } else {
            _tmpLastOpened = _stmt.getLong(_columnIndexOfLastOpened)
          }
          _item.lastOpened = __customTypeConverters.longToInstant(_tmpLastOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun findAll(maxItems: Int): List<DocumentModel> {
    // Same filter and order as findAll() with a row cap: with maxItems 5 and 8 qualifying rows,
    // the 5 largest lastOpened values come back; LIMIT 0 returns no rows, and SQLite treats a
    // negative LIMIT as no limit.
    val _sql: String = "SELECT * FROM document_model_table WHERE lastOpened != 0 order by lastOpened desc LIMIT ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindLong(1, maxItems.toLong())
        val _columnIndexOfUid: Int = getColumnIndexOrThrow(_stmt, "uid")
        val _columnIndexOfEncodedResourceIdentifier: Int = getColumnIndexOrThrow(_stmt,
            "encodedResourceIdentifier")
        val _columnIndexOfLastOpened: Int = getColumnIndexOrThrow(_stmt, "lastOpened")
        val _result: MutableList<DocumentModel> = ArrayList<DocumentModel>()
        while (_stmt.step()) {
          val _item: DocumentModel
          val _tmpUid: String
          _tmpUid = _stmt.getText(_columnIndexOfUid)
          val _tmpEncodedResourceIdentifier: String?
          if (_stmt.isNull(_columnIndexOfEncodedResourceIdentifier)) {
            _tmpEncodedResourceIdentifier = null
          } else {
            _tmpEncodedResourceIdentifier = _stmt.getText(_columnIndexOfEncodedResourceIdentifier)
          }
          _item = DocumentModel(_tmpUid, _tmpEncodedResourceIdentifier)
          val _tmpLastOpened: Long?
          if (_stmt.isNull(_columnIndexOfLastOpened)) {
            _tmpLastOpened = null
          } else {
            _tmpLastOpened = _stmt.getLong(_columnIndexOfLastOpened)
          }
          _item.lastOpened = __customTypeConverters.longToInstant(_tmpLastOpened)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun insert(documentModel: DocumentModel) {
    // Writes use a writable connection inside a transaction, so the statement commits or rolls
    // back as a whole.
    performBlocking(__db, false, true) { _connection ->
      __insertAdapterOfDocumentModel.insert(_connection, documentModel)
    }
  }

  public override fun delete(documentModel: DocumentModel) {
    // Deleting an entity whose uid is absent changes no row and raises no error.
    performBlocking(__db, false, true) { _connection ->
      __deleteAdapterOfDocumentModel.handle(_connection, documentModel)
    }
  }

  public override fun update(documentModel: DocumentModel) {
    performBlocking(__db, false, true) { _connection ->
      __updateAdapterOfDocumentModel.handle(_connection, documentModel)
    }
  }

  public override fun getCount(encodedResourceIdentifier: String): Int {
    // COUNT(uid) counts matching rows whose uid is not NULL and always yields one row at column 0,
    // so the 0 fallback only covers a step that yields none; the Long result is narrowed to Int.
    val _sql: String = "SELECT COUNT(uid) FROM document_model_table where encodedResourceIdentifier = ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, encodedResourceIdentifier)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun deleteByEncodedResourceIdentifier(encodedResourceIdentifier: String) {
    // Removes every row carrying this identifier, not just the single row
    // findByEncodedResourceIdentifier would return.
    val _sql: String = "DELETE FROM document_model_table WHERE encodedResourceIdentifier = ?"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, encodedResourceIdentifier)
        // A single step executes the DELETE; no result rows are read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  // Resets the last-opened time of every document.
  public override fun updateLastOpened() {
    // Writing 0 rather than NULL still matches the lastOpened != 0 filter, so both findAll
    // variants return empty lists until a row gets a new lastOpened through insert or update.
    val _sql: String = "Update document_model_table set lastOpened = 0"
    performBlocking(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  companion object {
    /**
     * Reports no converters to be supplied from outside, because CustomTypeConverters is
     * constructed directly in a field.
     */
    public fun getRequiredConverters(): List<KClass<*>> {
      return emptyList()
    }
  }
}
