/*
 * Holds the settings of a local file system connection: a root folder, which init rejects with an
 * IllegalArgumentException unless it is absolute, and a storage-permission flag. encode writes
 * both fields as keys of a JSON object string.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import java.io.File
import org.json.JSONObject

data class LocalFileSystemConnectionParameters(
        val rootFolder: File,
        val requiresExternalStoragePermission: Boolean): ConnectionParameters {

    init {
        require(rootFolder.isAbsolute) { "Invalid root folder for local file system connection: " + rootFolder.absolutePath }
    }

    override fun encode(): String {
        val parametersJSON = JSONObject()
        parametersJSON.put("requiresExternalStoragePermission", requiresExternalStoragePermission)
        parametersJSON.put("rootFolder", rootFolder.absolutePath)
        return parametersJSON.toString()
    }
}
