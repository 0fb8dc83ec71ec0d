package com.pspdfkit.viewer.ui.activity

import java.io.File as JavaFile

/**
 * A combination of a file's content size and modification date.
 */
data class FileStamp(
    val lastModified: Long,
    val length: Long,
) {
    companion object {
        /**
         * @return The file stamp for the given file, or null if the File does not exist or is not
         * a file.
         */
        fun of(file: JavaFile): FileStamp? {
            // Directories and missing paths return null instead of a stamp whose zero length and
            // time would look like a real file.
            if (!file.isFile) {
                return null
            }
            return FileStamp(
                lastModified = file.lastModified(),
                length = file.length(),
            )
        }
    }
}
