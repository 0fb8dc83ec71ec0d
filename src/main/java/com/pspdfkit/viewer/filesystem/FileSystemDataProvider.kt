package com.pspdfkit.viewer.filesystem

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import com.pspdfkit.document.providers.InputStreamDataProvider
import com.pspdfkit.document.providers.ProgressDataProvider
import com.pspdfkit.document.providers.WritableDataProvider
import com.pspdfkit.viewer.filesystem.connection.store.FileSystemConnectionStore
import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.RemoteFileSystemResource
import com.pspdfkit.viewer.filesystem.model.ResourceIdentifier
import com.pspdfkit.viewer.filesystem.model.supportsFileCreation
import com.pspdfkit.viewer.shared.utils.flattenAsObservable
import com.pspdfkit.viewer.utils.numberedFile
import com.pspdfkit.viewer.utils.sha1
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Predicate
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import android.content.Context
import org.koin.java.KoinJavaComponent.inject

/**
 * Bridges the filesystem storage API to the PSPDFKit SDK for opening filesystem hosted documents.
 */
@SuppressLint("CheckResult")
class FileSystemDataProvider : InputStreamDataProvider, WritableDataProvider, Parcelable, ProgressDataProvider {

    /**
     * Write state lives from startWrite until finishWrite. tempFile is only set in rewrite mode.
     */
    private var currentWriteMode: WritableDataProvider.WriteMode? = null
    private var tempOutputStream: OutputStream? = null
    private var tempFile: java.io.File? = null

    private val fileSystemConnectionStore: FileSystemConnectionStore by inject(FileSystemConnectionStore::class.java)
    private val context: Context by inject(Context::class.java)

    /**
     * The file this provider reads from and writes to. If it is a remote file that is still being downloaded,
     * its download progress is forwarded to the progress flow.
     */
    val file: File by lazy { resolveFile(this) }

    /**
     * The identifier of the resource.
     */
    val resourceIdentifier: ResourceIdentifier

    /**
     * Download progress of a remote file, exposed through [observeProgress].
     */
    private val progressFlow = MutableSharedFlow<Double>(
        replay = 64,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    constructor(file: File) {
        resourceIdentifier = file.identifier
    }

    private constructor(parcel: Parcel) {
        resourceIdentifier = ResourceIdentifier(parcel.readString()!!)
    }

    override fun getSize(): Long {
        return file.size
    }

    /**
     * A whitespace-only name trims to empty, so the untrimmed name is kept. For example, "  "
     * stays "  ".
     */
    override fun getTitle(): String {
        return file.name.trim().ifEmpty {
            file.name
        }
    }

    /**
     * The uid depends only on the identifier, so it is the same before and after a parcel round
     * trip.
     */
    override fun getUid(): String {
        return resourceIdentifier.toString().sha1()!!
    }

    /**
     * Blocks the calling thread until the stream is available.
     */
    override fun openInputStream(): InputStream {
        return file.inputStream.blockingGet()
    }

    /**
     * Writing counts as supported only when REWRITE is offered, whatever APPEND support exists.
     */
    override fun canWrite(): Boolean {
        return file.supportedWriteModes.contains(File.WriteMode.REWRITE)
    }

    override fun supportsAppending(): Boolean {
        return file.supportedWriteModes.contains(File.WriteMode.APPEND)
    }

    /**
     * Any mode other than REWRITE_FILE, including null, is handled as appending to the file
     * directly.
     */
    override fun startWrite(writeMode: WritableDataProvider.WriteMode): Boolean {
        currentWriteMode = writeMode
        return when (currentWriteMode) {
            WritableDataProvider.WriteMode.REWRITE_FILE -> setupRewriteMode()
            else -> setupAppendMode()
        }
    }

    override fun write(bytes: ByteArray): Boolean {
        return try {
            tempOutputStream?.write(bytes)
            true
        } catch (e: IOException) {
            tempFile?.delete()
            false
        }
    }

    /**
     * The stream is closed before finishing, so the rewrite copy reads a fully written temp file.
     */
    override fun finishWrite(): Boolean {
        tempOutputStream?.flush()
        tempOutputStream?.close()
        tempOutputStream = null
        val result = when (currentWriteMode) {
            WritableDataProvider.WriteMode.REWRITE_FILE -> finishRewrite()
            else -> finishAppend()
        }
        release()
        return result
    }

    private fun setupAppendMode(): Boolean {
        tempOutputStream = file.getOutputStream(File.WriteMode.APPEND).blockingGet()
        return true
    }

    /**
     * Called when writing in rewrite mode. Creates a temporary file in the cache directory
     * to hold the written data.
     */
    private fun setupRewriteMode(): Boolean {
        val tmpFileDir = context.cacheDir
        // The file name is the temp-file prefix and "fsdp" the suffix. Java rejects prefixes
        // shorter than three characters, so a one- or two-character name makes this throw
        // IllegalArgumentException.
        val tmpFile = java.io.File.createTempFile(file.name, "fsdp", tmpFileDir)
        tempOutputStream = FileOutputStream(tmpFile, false)
        tempFile = tmpFile
        return true
    }

    /**
     * Called when writing in append mode. Since all data is appended directly to the file,
     * there is no cleanup or file replacing needed.
     */
    private fun finishAppend(): Boolean {
        return true
    }

    /**
     * Called when writing in rewrite mode, to move the data of the temporary file into the file.
     *
     * If the parent directory supports creating files and the file is not remote, the data is copied into a new
     * file next to the original one, the original file is deleted and the new file takes its name.
     * Otherwise the data is written directly into the file.
     */
    private fun finishRewrite(): Boolean {
        try {
            val parent = file.parent

            // Support creating files.
            if (parent != null && parent.supportsFileCreation && file !is RemoteFileSystemResource) {
                // We need to get our contents into the original file.

                // First, we create a new one where we will be dumping our edit.
                val originalFileName = file.name
                // The edit goes into a separate file first, so the original stays untouched until
                // the copy has completed.
                val temporaryFileName = parent.numberedFile(originalFileName + "_temp", ".pdf").blockingGet()

                val outputStream = parent.createFile(temporaryFileName).blockingGet()

                // Now, we copy the input file into the output stream. A failed copy deletes the
                // partly written file again.
                try {
                    outputStream.use {
                        FileInputStream(tempFile).use { fileInputStream ->
                            fileInputStream.copyTo(outputStream)
                            outputStream.flush()
                        }
                    }
                } catch (e: IOException) {
                    parent.list().flattenAsObservable().filter { it.name == temporaryFileName }
                        .blockingForEach { it.delete().blockingAwait() }
                    throw e
                }
                // The created file is found again by name in a fresh listing because createFile
                // only returns a stream. Once found, the original is deleted before the rename, so
                // its name is free. blockingFirst throws if nothing matches.
                val temporaryFileInReference = parent.list()
                    .flattenAsObservable()
                    .filter {
                        it.name == temporaryFileName
                    }
                    .blockingFirst()

                // Got the reference, now change the name and change everything around.
                val realFileName = file.name

                // Delete the original file.
                file.delete().blockingAwait()

                // Rename the newly-created temporary file to overwrite the old name.
                temporaryFileInReference
                    .rename(realFileName)
                    .blockingAwait()
            } else {
                // No new file can be created next to the original one, or the file is remote, so directly write into current file.
                FileInputStream(tempFile).use { fileInputStream ->
                    file.getOutputStream().blockingGet().use { outputStream ->

                        // Copy the input bytes into the output stream.
                        fileInputStream.copyTo(outputStream)
                        outputStream.flush()
                    }
                }
            }
            return true
        } catch (e: IOException) {
            return false
        } finally {
            // The temp file is removed on success and on failure. Only IOException becomes false;
            // other exceptions still propagate after this deletion.
            tempFile?.delete()
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the identifier is parceled. After unparceling, the file is resolved again on first
        // access.
        dest.writeString(resourceIdentifier.toString())
    }

    /**
     * Returns a progress flow if the file is from a remotely hosted resource.
     *
     * Returns a complete progress flow otherwise.
     */
    override fun observeProgress(): Flow<Double> {
        // Reading file here resolves it on first use, which may start the download progress
        // subscription.
        return if (file is RemoteFileSystemResource) {
            progressFlow
        } else {
            ProgressDataProvider.COMPLETE
        }
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<FileSystemDataProvider> {
            override fun createFromParcel(`in`: Parcel): FileSystemDataProvider {
                return FileSystemDataProvider(`in`)
            }

            override fun newArray(size: Int): Array<FileSystemDataProvider?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Resolves the [File] (either remote or local) for the provider's resource identifier.
         */
        private fun resolveFile(provider: FileSystemDataProvider): File {
            // Backend object. Either remote or local.
            val resource = provider.fileSystemConnectionStore.connections
                .blockingGet()
                .firstOrNull { it.identifier == provider.resourceIdentifier.connectionIdentifier }
                ?.getResource(provider.resourceIdentifier)
                ?.blockingGet() as File

            // A progress subscription starts only while DOWNLOADING or UNSYNCED. Otherwise
            // progressFlow never receives values.
            if (resource is RemoteFileSystemResource) {
                // If the file is currently being downloaded or is not synced, we need to pass the documents
                // progress down to the viewer.
                if (resource.syncStatus == RemoteFileSystemResource.SyncStatus.DOWNLOADING ||
                    resource.syncStatus == RemoteFileSystemResource.SyncStatus.UNSYNCED) {
                    resource.observeDownloadProgress()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        // Keep reporting progress until the file is downloaded.
                        .takeUntil(Predicate<Float> {
                            // takeUntil still emits the value that matches before completing, so a
                            // final value of at least 1.0 reaches the flow.
                            it >= 1.0f || resource.syncStatus == RemoteFileSystemResource.SyncStatus.DOWNLOADED
                        })
                        .subscribe { reportProgress(provider, it) }
                }
            }

            // If no connection matches or the resource is absent, the cast fails and reading file
            // throws.
            return resource
        }

        private fun reportProgress(provider: FileSystemDataProvider, progress: Float) {
            // With DROP_OLDEST the buffer never fills, so tryEmit does not fail. The replay of 64
            // lets late collectors see recent values.
            provider.progressFlow.tryEmit(progress.toDouble())
        }
    }
}
