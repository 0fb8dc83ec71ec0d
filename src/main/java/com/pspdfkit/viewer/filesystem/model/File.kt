package com.pspdfkit.viewer.filesystem.model

import io.reactivex.rxjava3.core.Single
import java.io.InputStream
import java.io.OutputStream
import java.util.EnumSet

/**
 * Represents a file within a file system.
 */
interface File: FileSystemResource {

    /** The size of this file in bytes. */
    val size: Long

    /**
     * Returns true if the file provides a cover file.
     */
    val hasCoverFile: Boolean

    /** Returns the InputStream used to read the file. */
    val inputStream: Single<InputStream>

    /**
     * Returns the OutputStream used to write the file.
     *
     * @param mode The mode of writing - whether to overwrite the file or append to it.
     */
    fun getOutputStream(mode: WriteMode = WriteMode.REWRITE): Single<out OutputStream>

    /**
     * The write modes this file supports.
     */
    val supportedWriteModes: EnumSet<WriteMode>

    /**
     * The supported write modes.
     */
    enum class WriteMode {
        // REWRITE is getOutputStream's default; supportedWriteModes lists which modes a given file
        // accepts.
        REWRITE, APPEND
    }
}
