/*
 * Serves files from the app's file system connections by resource identifier: the URI's last path
 * segment is looked up in FileSystemConnectionStore, and getType, openFile and query work from the
 * File found. getViewIntentForFile builds the matching URI under the authority packageName plus
 * .files and grants read access; insert, delete and update are refused.
 */
package com.pspdfkit.viewer

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.connection.store.getResourceWithIdentifier
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.FileOutputStream
import java.io.FileNotFoundException
import org.koin.core.context.GlobalContext

/**
 * Serves the app's files to other apps, by their resource identifier, so that a file can be
 * viewed in another app.
 */
class FileContentProvider : ContentProvider() {

    /**
     * Nothing is set up here; the store is fetched from Koin's global context on each lookup.
     */
    override fun onCreate(): Boolean = true

    private fun fileFor(uri: Uri): File {
        // A missing segment, no resource or a resource that isn't a File all end in
        // FileNotFoundException; blockingGet holds the calling thread until the store answers.
        val identifier = uri.lastPathSegment ?: throw FileNotFoundException(uri.toString())
        return GlobalContext.get().get<FileSystemConnectionStore>()
            .getResourceWithIdentifier(ResourceIdentifier(identifier)).blockingGet() as? File
            ?: throw FileNotFoundException(uri.toString())
    }

    /**
     * A failed lookup gives null rather than an exception.
     */
    override fun getType(uri: Uri): String? = runCatching { fileFor(uri).mimeType }.getOrNull()

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = fileFor(uri)
        // The file's stream is copied into a pipe, whose reading end goes to the other app.
        val (readSide, writeSide) = ParcelFileDescriptor.createReliablePipe()
        // The copy runs on an IO thread so openFile returns the read end at once and the reader
        // gets data as it is written.
        Completable.fromAction {
            try {
                file.inputStream.blockingGet().use { input ->
                    input.copyTo(FileOutputStream(writeSide.fileDescriptor))
                }
                writeSide.close()
            } catch (e: Exception) {
                // closeWithError lets the reading app see the failure rather than a shortened file
                // that looks complete.
                writeSide.closeWithError(e.toString())
            }
        }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
        return readSide
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val file = fileFor(uri)
        // Without a projection the cursor offers the display name and size.
        val columns = projection ?: arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)
        return MatrixCursor(columns, 1).apply {
            // Other columns get null, so the projection [DISPLAY_NAME, "mime"] yields the row
            // [file name, null].
            addRow(columns.map { if (it == OpenableColumns.SIZE) file.size else if (it == OpenableColumns.DISPLAY_NAME) file.name else null })
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        /** The intent that views the file in another app, allowed to read it through this provider. */
        fun getViewIntentForFile(file: File, context: Context): Intent =
            Intent(Intent.ACTION_VIEW)
                .setDataAndType(
                    Uri.Builder().scheme("content").authority(context.packageName + ".files")
                        .appendPath(file.identifier.toString()).build(),
                    file.mimeType,
                )
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
}
