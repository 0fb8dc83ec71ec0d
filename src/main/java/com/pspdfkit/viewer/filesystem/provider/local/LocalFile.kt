/*
 * Adapts a java.io.File to the connection layer's file model. Size, MIME type and the operation
 * set are read from the file on every access, so they follow changes on disk. Streams open on the
 * IO scheduler, and covers come from the cover renderer of the connection's provider.
 */
package com.pspdfkit.viewer.filesystem.provider.local

import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.model.isPdf
import com.pspdfkit.viewer.utils.glide.FileWithCover
import com.pspdfkit.viewer.utils.resolveKnownMimeTypesFromExtension
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.EnumSet

/**
 * A file in the local file system.
 */
open class LocalFile(
    connection: LocalFileSystemConnection,
    localFile: java.io.File
) : BaseLocalFile(connection, localFile), FileWithCover {

    override val watchedFileEventKind: LocalFileSystemConnection.Companion.FileEventKind
        get() = LocalFileSystemConnection.Companion.FileEventKind.FILE

    override val type = FileSystemResource.Type.FILE

    override val size: Long get() = localFile.length()

    /**
     * When the helper knows no type for the extension, the file falls back to the generic binary
     * type application/octet-stream.
     */
    override val mimeType: String
        get() = resolveKnownMimeTypesFromExtension(localFile.extension) ?: "application/octet-stream"

    override val hasCoverFile: Boolean get() = isPdf

    override val supportedWriteModes: EnumSet<File.WriteMode> = EnumSet.allOf(File.WriteMode::class.java)

    /**
     * Rebuilt on every read; a read-only PDF, for example, offers PRINT and SHARE but neither
     * DELETE nor RENAME.
     */
    override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation>
        get() = EnumSet.noneOf(FileSystemResource.FileOperation::class.java).apply {
            if (localFile.canWrite()) {
                add(FileSystemResource.FileOperation.DELETE)
                add(FileSystemResource.FileOperation.RENAME)
            }
            if (isPdf) {
                add(FileSystemResource.FileOperation.PRINT)
                add(FileSystemResource.FileOperation.SHARE)
            }
        }

    override val inputStream: Single<InputStream>
        get() = Single.fromCallable<InputStream> { FileInputStream(localFile) }.subscribeOn(Schedulers.io())

    /**
     * APPEND opens the stream at the end of the file; every other mode truncates the file and
     * writes from the start.
     */
    override fun getOutputStream(mode: File.WriteMode): Single<out OutputStream> =
        Single.fromCallable<OutputStream> { FileOutputStream(localFile, mode == File.WriteMode.APPEND) }
            .subscribeOn(Schedulers.io())

    override fun getCoverFile(width: Int?, height: Int?): Single<java.io.File> =
        connection.provider.documentCoverRenderer.getCoverForFile(this, width, height)

    /**
     * The copy wraps the same path, so it is a second handle to the same file, not a duplicate on
     * disk.
     */
    override fun copy(): LocalFile = LocalFile(connection, localFile)
}
