@file:JvmName("RemoteFileSourceKt")

package com.pspdfkit.viewer.filesystem.provider.remote

/**
 * Returns true if the [RemoteMetadata] is a file, and not a folder.
 */
fun RemoteMetadata.isFile(): Boolean = !isFolder && this is RemoteFileMetadata

/**
 * Returns true if the [RemoteFileMetadata] is a PDF.
 */
fun RemoteFileMetadata.isPdf(): Boolean = mimeType == "application/pdf"
