/*
 * Room uses this to save a RemoteFolderModel into the remote_folder_model table, writing its three
 * fields into the placeholders of the insert query below.
 */
package com.pspdfkit.viewer.database

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

class RemoteFolderModelInsertAdapter : EntityInsertAdapter<RemoteFolderModel>() {
    public override fun bind(statement: SQLiteStatement, entity: RemoteFolderModel) {
        statement.bindText(1, entity.sourceIdentifier)
        statement.bindText(2, entity.id)
        val parentId = entity.parentId
        // A null parentId is written as SQL NULL through bindNull. The indexes 1 to 3 must follow
        // the column order listed in createQuery.
        if (parentId == null) {
            statement.bindNull(3)
        } else {
            statement.bindText(3, parentId)
        }
    }

    public override fun createQuery(): String {
        // An insert with an existing sourceIdentifier and id overwrites that row.
        return "INSERT OR REPLACE INTO `remote_folder_model` (`sourceIdentifier`,`id`,`parentId`) VALUES (?,?,?)"
    }
}
