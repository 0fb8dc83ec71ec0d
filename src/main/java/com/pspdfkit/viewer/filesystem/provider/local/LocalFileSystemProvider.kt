/*
 * Builds connections to local folders and reads their stored settings back. createConnection
 * accepts only LocalFileSystemConnectionParameters and hands the connection this provider and the
 * Android context. decodeConnectionParameters turns the JSON form back into those parameters,
 * ready to be passed to createConnection again.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import android.content.Context
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters
import com.pspdfkit.viewer.filesystem.connection.FileSystemConnection
import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider
import com.pspdfkit.viewer.modules.DocumentCoverRenderer
import java.io.File
import org.json.JSONObject

/**
 * Provides connections to folders of the local file system.
 */
class LocalFileSystemProvider(val documentCoverRenderer: DocumentCoverRenderer, private val context: Context) : FileSystemProvider {

    override val identifier: String = IDENTIFIER

    override fun createConnection(
        identifier: String,
        name: String,
        parameters: ConnectionParameters,
        suppressAuthPrompts: Boolean,
        requiresUserInteractionForAuth: Boolean
    ): FileSystemConnection {
        // Parameters from any other provider are refused here rather than cast, so a mismatched
        // stored connection fails with IllegalArgumentException.
        if (parameters !is LocalFileSystemConnectionParameters) {
            throw IllegalArgumentException("The given type of connection parameters is not supported.")
        }
        return LocalFileSystemConnection(context, identifier, { name }, this, parameters)
    }

    /** Reads the JSON that [LocalFileSystemConnectionParameters.encode] writes. */
    override fun decodeConnectionParameters(encodedString: String): ConnectionParameters {
        // Malformed JSON, or a missing rootFolder or requiresExternalStoragePermission key, makes
        // org.json throw JSONException.
        val json = JSONObject(encodedString)
        return LocalFileSystemConnectionParameters(
            File(json.getString("rootFolder")),
            json.getBoolean("requiresExternalStoragePermission")
        )
    }

    companion object {
        const val IDENTIFIER = "LocalFileSystem"
    }
}
