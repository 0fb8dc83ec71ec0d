package com.pspdfkit.viewer.filesystem.ui.fragment

import com.pspdfkit.viewer.filesystem.model.FileSystemResource
import com.pspdfkit.viewer.filesystem.provider.local.LocalFile
import com.pspdfkit.viewer.filesystem.provider.local.LocalFileSystemConnection

import java.io.File
import java.util.EnumSet

/**
 * Special file type for search results to not allow any file operations.
 */
internal class SearchFile(connection: LocalFileSystemConnection, localFile: File) : LocalFile(connection, localFile) {
    /**
     * Empty set, so search results offer no operations even where LocalFile would allow them.
     */
    override val supportedFileOperations: EnumSet<FileSystemResource.FileOperation> = EnumSet.noneOf(FileSystemResource.FileOperation::class.java)
}
