package com.pspdfkit.document.files

/** The files embedded in a document. */
interface EmbeddedFilesProvider {
    /**
     * The embedded file of that name, or null if the document holds none; with
     * [includeFileAnnotations], the files of its file annotations count too.
     */
    suspend fun getEmbeddedFileWithFileNameAsync(fileName: String, includeFileAnnotations: Boolean): EmbeddedFile?
}
