/*
 * Caches Dropbox item metadata as a JSON string per connection and path, and rebuilds a metadata
 * object from that string on demand. The secondary constructor serialises through metadataToJson,
 * and getParsedMetadata reads the same keys back, so both sides must agree on key names and value
 * types.
 */
package com.pspdfkit.viewer.database

import com.dropbox.core.e.b.al
import com.dropbox.core.e.b.n
import com.dropbox.core.e.b.p
import com.pspdfkit.viewer.filesystem.provider.dropbox.DropboxFileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.dropbox.metadataToJson
import com.raizlabs.android.dbflow.annotation.Column
import com.raizlabs.android.dbflow.annotation.PrimaryKey
import com.raizlabs.android.dbflow.annotation.Table
import com.raizlabs.android.dbflow.structure.BaseModel

import java.util.Date

import org.json.JSONObject

@Table(database = DropboxDatabase::class)
class DropboxMetadataModel constructor(
        @Column
        @PrimaryKey
        var connectionIdentifier: String? = null,

        @Column
        @PrimaryKey
        var path: String? = null,

        @Column
        @PrimaryKey
        var metadata: String? = null) : BaseModel() {

    /**
     * The path column takes dropboxFile.metadata.b(), and the JSON text comes from metadataToJson
     * for the same metadata.
     */
    constructor(dropboxFile: DropboxFileSystemConnection.DropboxFile)
            : this(dropboxFile.connection.identifier,
            dropboxFile.metadata.b(),
            metadataToJson(dropboxFile.metadata).toString(0))

    /**
     * Branches on the "type" key: "file" passes name, id, the "modified" value twice, rev and
     * size, while "directory" passes only name and id; both then add pathLower and pathDisplay.
     */
    fun getParsedMetadata() : al {
        val metadataObject = JSONObject(metadata)

        return if (metadataObject.getString("type") == "file") {
            // Date(long) takes milliseconds, so "modified" must be stored as epoch milliseconds,
            // e.g. 0 would read back as the epoch itself.
            n.a(metadataObject.getString("name"),
                    metadataObject.getString("id"),
                    Date(metadataObject.getLong("modified")),
                    Date(metadataObject.getLong("modified")),
                    metadataObject.getString("rev"),
                    metadataObject.getLong("size"))
                    .a(metadataObject.getString("pathLower"))
                    .b(metadataObject.getString("pathDisplay"))
                    .a()
        } else if (metadataObject.getString("type") == "directory") {
            p.a(metadataObject.getString("name"),
                    metadataObject.getString("id"))
                    .a(metadataObject.getString("pathLower"))
                    .b(metadataObject.getString("pathDisplay"))
                    .a()
        } else {
            // Any other type string ends here; a missing key instead throws JSONException from
            // getString before this point.
            throw IllegalArgumentException("Invalid metadata received")
        }
    }
}
