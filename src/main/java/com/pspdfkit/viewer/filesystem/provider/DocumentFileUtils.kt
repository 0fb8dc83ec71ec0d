/*
 * Thin wrappers over DocumentFile's URI factories; the !! turns a null result into a
 * NullPointerException, so callers get a non-null DocumentFile or an exception.
 */
package com.pspdfkit.viewer.filesystem.provider

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile

/**
 * Wraps a single document URI with no parent.
 */
internal fun fromSingleUri(context: Context, uri: Uri): DocumentFile {
    return DocumentFile.fromSingleUri(context, uri)!!
}

internal fun fromTreeUri(context: Context, treeUri: Uri): DocumentFile {
    // Builds a DocumentFile rooted at the tree URI, with the same non-null guarantee as
    // fromSingleUri.
    return DocumentFile.fromTreeUri(context, treeUri)!!
}
