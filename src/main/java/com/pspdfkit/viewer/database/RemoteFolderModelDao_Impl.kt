/*
 * Adds and removes rows of remote_folder_model, which ties an entry (sourceIdentifier, id) to its
 * parentId. Each public method runs a blocking write through performBlocking. It passes the
 * connection to a companion run… helper, which chooses the SQL and calls a …Statement helper that
 * binds, steps once and closes the statement. The insert adapter belongs to the instance, so the
 * companion helpers receive the DAO as a parameter to reach it. None of the methods reports how
 * many rows changed.
 */
package com.pspdfkit.viewer.database

import androidx.sqlite.SQLiteStatement
import androidx.sqlite.SQLiteConnection
import androidx.room.util.performBlocking
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import kotlin.reflect.KClass

@Suppress("ClassName", "UNUSED_PARAMETER")
public class RemoteFolderModelDao_Impl(
  db: RoomDatabase
) : RemoteFolderModelDao {
  /**
   * Every public method passes this database to performBlocking, which supplies the connection
   * that each helper prepares its statements on.
   */
  private val db: RoomDatabase
  init {
    this.db = db
  }

  private val insertAdapterOfRemoteFolderModel: EntityInsertAdapter<RemoteFolderModel> = object
      : EntityInsertAdapter<RemoteFolderModel>() {
    // With INSERT OR REPLACE, a row that clashes with an existing one on a unique or primary key
    // replaces the old row instead of failing, so saving the same folder again works as an update.
    override fun createQuery(): String =
        "INSERT OR REPLACE INTO `remote_folder_model` (`sourceIdentifier`,`id`,`parentId`) VALUES (?,?,?)"

    // Bind positions 1 to 3 follow the column order in the INSERT text. Changing one without the
    // other stores values in the wrong columns.
    override fun bind(statement: SQLiteStatement, entity: RemoteFolderModel) {
      statement.bindText(1, entity.sourceIdentifier)
      statement.bindText(2, entity.id)
      val _tmpParentId: String? = entity.parentId
      // A null parentId is stored as SQL NULL. The "parentId = ?" delete below never matches NULL,
      // so such rows survive deleteBySourceIdentifierAndParentId.
      if (_tmpParentId == null) {
        statement.bindNull(3)
      } else {
        statement.bindText(3, _tmpParentId)
      }
    }
  }


  /**
   * The false/true arguments make this a write that runs inside a transaction. The calling thread
   * blocks until the row is written.
   */
  public override fun insert(remoteFolderModel: RemoteFolderModel): Unit =
      performBlocking(db, false, true) { _connection ->
        runInsert(_connection, this, remoteFolderModel)
      }


  /**
   * Removes every folder row of the source. A source with no rows is a no-op, not an error.
   */
  public override fun deleteBySourceIdentifier(sourceIdentifier: String): Unit =
      performBlocking(db, false, true) { _connection ->
        runDeleteBySourceIdentifier(_connection, sourceIdentifier)
      }


  public override
      fun deleteBySourceIdentifierAndId(sourceIdentifier: String, id: String): Unit =
      performBlocking(db, false, true) { _connection ->
        runDeleteBySourceIdentifierAndId(_connection, sourceIdentifier, id)
      }


  public override
      fun deleteBySourceIdentifierAndParentId(sourceIdentifier: String, parentId: String): Unit =
      performBlocking(db, false, true) { _connection ->
        runDeleteBySourceIdentifierAndParentId(_connection, sourceIdentifier, parentId)
      }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    private fun runInsert(
      _connection: SQLiteConnection,
      __dao: RemoteFolderModelDao_Impl,
      remoteFolderModel: RemoteFolderModel
    ) =
        insertStatement(__dao, remoteFolderModel, _connection)

    private fun runDeleteBySourceIdentifier(_connection: SQLiteConnection, sourceIdentifier: String) =
        deleteBySourceIdentifierStatement("DELETE FROM remote_folder_model WHERE sourceIdentifier = ?",
        sourceIdentifier, _connection)

    private fun runDeleteBySourceIdentifierAndId(
      _connection: SQLiteConnection,
      sourceIdentifier: String,
      id: String
    ) =
        deleteBySourceIdentifierAndIdStatement("DELETE FROM remote_folder_model WHERE sourceIdentifier = ? And id =?",
        sourceIdentifier, id, _connection)

    private fun runDeleteBySourceIdentifierAndParentId(
      _connection: SQLiteConnection,
      sourceIdentifier: String,
      parentId: String
    ) =
        deleteBySourceIdentifierAndParentIdStatement("DELETE FROM remote_folder_model WHERE sourceIdentifier = ? And parentId =?",
        sourceIdentifier, parentId, _connection)

    private fun insertStatement(
      __dao: RemoteFolderModelDao_Impl,
      remoteFolderModel: RemoteFolderModel,
      _connection: SQLiteConnection
    ): Unit = __dao.insertAdapterOfRemoteFolderModel.insert(_connection, remoteFolderModel)

    /**
     * The try/finally closes the prepared statement even when binding or step throws, so a failed
     * delete does not leave it open.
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
        // A DELETE returns no rows, so one step runs it to completion, and its Boolean result is
        // ignored.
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
      // SQLite bind indices start at 1. Index 1 fills the sourceIdentifier placeholder and index 2
      // fills the id placeholder, in the order they appear in the SQL.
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

    private fun deleteBySourceIdentifierAndParentIdStatement(
      _sql: String,
      sourceIdentifier: String,
      parentId: String,
      _connection: SQLiteConnection
    ) {
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, sourceIdentifier)
        _argIndex = 2
        _stmt.bindText(_argIndex, parentId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
