/*
 * Glide cache signature for a file system resource. A string built from identifier and
 * last-modified time, plus the size for File instances, drives equality, hashing and the disk
 * cache key, so a change in any of them invalidates cached images.
 */
package com.pspdfkit.viewer.utils.glide;

import com.pspdfkit.viewer.filesystem.model.File;
import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import unnamed.IntUtil;
import unnamed.Key2;

public final class FileSystemResourceSignature implements Key2 {
    private final String signature;

    public FileSystemResourceSignature(FileSystemResource fileSystemResource) {
        super();
        StringBuilder builder = new StringBuilder();
        builder.append(fileSystemResource.getIdentifier().toString());
        builder.append('-');
        builder.append(fileSystemResource.getLastModified().toString());
        // Only File resources add a size. Example: identifier a and last-modified t give "a-t"; a
        // File of size 42 gives "a-t-42".
        if (fileSystemResource instanceof File) {
            builder.append('-');
            builder.append(String.valueOf(((File) fileSystemResource).getSize()));
        }

        this.signature = builder.toString();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof FileSystemResourceSignature && IntUtil.areEqual(((FileSystemResourceSignature) other).signature, this.signature);
    }

    @Override
    public int hashCode() {
        return this.signature.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        String signature = this.signature;
        // The string is encoded with the shared Key2.CHARSET instead of the platform default
        // charset.
        Charset charset = Key2.CHARSET;
        byte[] bytes = signature.getBytes(charset);
        messageDigest.update(bytes);
    }
}
