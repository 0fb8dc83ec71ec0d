@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.pspdfkit.viewer.filesystem.provider

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import androidx.documentfile.provider.DocumentFile
import androidx.documentfile.provider.SingleDocumentFile
import androidx.documentfile.provider.TreeDocumentFile

/**
 * Wraps a single document URI with no parent, using the library-internal constructor that the
 * file-level suppressions permit.
 */
internal fun fromSingleUri(context: Context, uri: Uri): DocumentFile {
    return SingleDocumentFile(null, context, uri)
}

/**
 * Points at the tree's root document instead of the raw tree URI, with no parent.
 */
internal fun fromTreeUri(context: Context, treeUri: Uri): DocumentFile {
    return TreeDocumentFile(
        null,
        context,
        DocumentsContract.buildDocumentUriUsingTree(treeUri, DocumentsContract.getTreeDocumentId(treeUri))
    )
}
