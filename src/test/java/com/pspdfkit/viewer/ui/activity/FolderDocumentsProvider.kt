package com.pspdfkit.viewer.ui.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.DocumentsContract.Document
import java.io.File

/**
 * The device's storage as the system picker hands it over: a provider of documents over a folder
 * of the test's own, whose document ids are paths below "root", the folder itself.
 */
class FolderDocumentsProvider : ContentProvider() {
    private fun file(documentId: String) = File(folder.parentFile, documentId.replaceFirst("root", folder.name))

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        // content://authority/tree/<tree>/document/<document>[/children]
        val segments = uri.pathSegments
        val documentId = segments[segments.indexOf("document") + 1]
        val cursor = MatrixCursor(projection ?: arrayOf(Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME, Document.COLUMN_MIME_TYPE))
        val documentIds = if (segments.last() == "children") file(documentId).list()!!.sorted().map { "$documentId/$it" } else listOf(documentId)
        for (id in documentIds.filter { file(it).exists() }) {
            val file = file(id)
            cursor.addRow(cursor.columnNames.map { column ->
                when (column) {
                    Document.COLUMN_DOCUMENT_ID -> id
                    Document.COLUMN_DISPLAY_NAME -> file.name
                    Document.COLUMN_MIME_TYPE -> if (file.isDirectory) Document.MIME_TYPE_DIR else "application/pdf"
                    Document.COLUMN_SIZE -> file.length()
                    Document.COLUMN_LAST_MODIFIED -> file.lastModified()
                    else -> 0
                }
            })
        }
        return cursor
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    companion object {
        const val AUTHORITY = "test.folders"
        lateinit var folder: File
    }
}
