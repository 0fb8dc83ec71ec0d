/*
 * Looks up a document's embedded files by name through the engine, creating the engine's file list
 * only at the first lookup and reading the data on the IO dispatcher.
 */
package com.pspdfkit.internal.document.files

import com.pspdfkit.document.files.EmbeddedFile
import com.pspdfkit.document.files.EmbeddedFilesProvider
import com.pspdfkit.internal.jni.NativeDocument
import com.pspdfkit.internal.jni.NativeEmbeddedFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** A document's embedded files, as the engine reads them. */
internal class EmbeddedFilesProviderImpl(nativeDocument: NativeDocument) : EmbeddedFilesProvider {
    private val embeddedFiles: NativeEmbeddedFiles by lazy { NativeEmbeddedFiles.create(nativeDocument) }

    override suspend fun getEmbeddedFileWithFileNameAsync(fileName: String, includeFileAnnotations: Boolean): EmbeddedFile? =
        withContext(Dispatchers.IO) {
            // A name with no data yields null rather than an empty file.
            embeddedFiles.getFileData(fileName, includeFileAnnotations)?.let { EmbeddedFile(fileName, it) }
        }
}
