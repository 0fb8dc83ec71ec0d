/*
 * Room entity whose rows are keyed by the pair sourceIdentifier and id, with an optional parentId.
 */
package com.pspdfkit.viewer.database

import androidx.room.Entity

@Entity(tableName = "remote_folder_model", primaryKeys = arrayOf("sourceIdentifier", "id"))
data class RemoteFolderModel(
        var sourceIdentifier: String, var id: String,
        var parentId: String? = null
)
