package com.pspdfkit.document.files

/** A file embedded in a document, by its file name, with its content. */
class EmbeddedFile(val fileName: String, private val fileData: ByteArray) {
    /** The size of the file's content, in bytes. */
    val fileSize: Long get() = fileData.size.toLong()

    /** A copy of the file's content. */
    fun getFileData(): ByteArray = fileData.copyOf()
}
