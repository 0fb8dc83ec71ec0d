package com.pspdfkit.viewer.filesystem

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

/**
 * The base interface for all file system managers. The Kotlin form of FileSystemManager.java.
 */
interface FileSystemManager {

    /**
     * withIdentifier searches this list in order, so the first provider with a matching identifier
     * wins.
     */
    val fileSystemProviders: List<FileSystemProvider>
}
