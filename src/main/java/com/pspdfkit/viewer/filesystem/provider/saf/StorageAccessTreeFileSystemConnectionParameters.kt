/*
 * Holds the tree URI of a SAF connection and encodes the parameters as that URI's string form.
 */
package com.pspdfkit.viewer.filesystem.provider.saf

import android.net.Uri
import com.pspdfkit.viewer.filesystem.connection.ConnectionParameters

/**
 * Connection parameters for a [StorageAccessTreeFileSystemConnection].
 */
class StorageAccessTreeFileSystemConnectionParameters(val treeUri: Uri) : ConnectionParameters {
    override fun encode(): String = treeUri.toString()
}
