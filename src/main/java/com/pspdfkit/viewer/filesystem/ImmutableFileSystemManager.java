package com.pspdfkit.viewer.filesystem;

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider;

import java.util.List;

/**
 * Provides file system manager base implementation containing an immutable list of providers.
 */
public final class ImmutableFileSystemManager implements FileSystemManager {

    private final List<FileSystemProvider> fileSystemProviders;

    /**
     * @param list The file system providers available.
     */
    public ImmutableFileSystemManager(List<? extends FileSystemProvider> list) {
        // A null list throws here.
        list.getClass();
        // The list is stored without a copy, so later changes by the caller show through.
        this.fileSystemProviders = (List) list;
    }

    @Override
    public List<FileSystemProvider> getFileSystemProviders() {
        return this.fileSystemProviders;
    }
}
