/*
 * Exposes a fixed list of file system providers as a FileSystemManager.
 */
package com.pspdfkit.viewer.filesystem

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider

internal class ImmutableFileSystemManager(override val fileSystemProviders: List<FileSystemProvider>) : FileSystemManager
