/*
 * Ties Glide's disk-cache entries to a resource's current state, so a changed resource misses its
 * old entries.
 */
package com.pspdfkit.viewer.utils.glide

import com.bumptech.glide.load.Key



import com.pspdfkit.viewer.filesystem.model.File
import com.pspdfkit.viewer.filesystem.model.FileSystemResource

import java.security.MessageDigest

/**
 * Adds the resource identifier, lastModified date and, for files, the size to the cache signature.
 */
class FileSystemResourceSignature(private val fileSystemResource: FileSystemResource) : Key {

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        val charset = Key.CHARSET
        // Each field enters the digest as its toString() text, encoded with Key.CHARSET.
        messageDigest.update(fileSystemResource.identifier.toString().toByteArray(charset))
        messageDigest.update(fileSystemResource.lastModified.toString().toByteArray(charset))
        // Only File resources add their size; any other FileSystemResource is keyed by identifier
        // and lastModified alone.
        if (fileSystemResource is File) {
            messageDigest.update(fileSystemResource.size.toString().toByteArray(charset))
        }
    }
}
