package com.pspdfkit.viewer.filesystem;

import com.pspdfkit.viewer.filesystem.provider.FileSystemProvider;

import java.util.List;

/**
 * This is the base interface for all file system managers.
 */
public interface FileSystemManager {

    /**
     * withIdentifier searches this list in order, so the first provider with a matching identifier
     * wins.
     */
    List<FileSystemProvider> getFileSystemProviders();
}
