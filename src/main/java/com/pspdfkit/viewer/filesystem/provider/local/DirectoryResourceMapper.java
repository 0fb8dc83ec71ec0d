/*
 * Maps every resource on a stream to one fixed LocalDirectory, so observeDirectoryContent reports
 * a change to any entry as a change of that directory.
 */
package com.pspdfkit.viewer.filesystem.provider.local;

import com.pspdfkit.viewer.filesystem.model.FileSystemResource;

import unnamed.Function;

final class DirectoryResourceMapper<T, R> implements Function {
    final LocalDirectory directory;

    public DirectoryResourceMapper(LocalDirectory localDirectory) {
        this.directory = localDirectory;
    }

    public final FileSystemResource apply(FileSystemResource fileSystemResource) {
        return this.directory;
    }

    @Override
    public Object apply(Object o) {
        return apply((FileSystemResource) o);
    }
}
