/*
 * Stores Dropbox folders as rows keyed by connection, path and parent path, forming a tree where a
 * child's parentPath equals its folder's path within the same connection. Reading children loads
 * matching rows and keeps them in memory, while assigning children replaces the stored rows under
 * this folder in one transaction.
 */
package com.pspdfkit.viewer.database

import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.structure.BaseModel

@Table(database = DropboxDatabase::class)
class DropboxFolderModel constructor(
        @Column
        @PrimaryKey
        var connectionIdentifier: String? = null,

        @Column
        @PrimaryKey
        var path: String? = null,

        @Column
        @PrimaryKey
        var parentPath: String? = null) : BaseModel() {

    // Loaded from the database on first access while empty.
    private var cachedChildren: List<DropboxFolderModel> = listOf()

    var children: List<DropboxFolderModel>
        get() {
            // The query runs whenever the cache is empty, so a folder with no children queries the
            // database again on every read.
            if (cachedChildren.isEmpty()) {
                cachedChildren = SQLite.select()
                        .from(DropboxFolderModel::class.java)
                        .where(DropboxFolderModel_Table.connectionIdentifier.eq(connectionIdentifier))
                        .and(DropboxFolderModel_Table.parentPath.eq(path))
                        .queryList()
            }
            return cachedChildren
        }
        set(value) {
            // Deleting before saving makes the stored children exactly the assigned list, so rows
            // left out of it are removed.
            FlowManager.getDatabase(DropboxDatabase::class.java).executeTransaction { _ ->
                SQLite
                        .delete()
                        .from(DropboxFolderModel::class.java)
                        .where(DropboxFolderModel_Table.connectionIdentifier.eq(connectionIdentifier))
                        .and(DropboxFolderModel_Table.parentPath.eq(path))
                        .execute()

                // Children are saved as given: their connectionIdentifier and parentPath must
                // already match this folder, or a later read won't find them.
                value.forEach {
                    it.save()
                }

                cachedChildren = value
            }
        }
}
